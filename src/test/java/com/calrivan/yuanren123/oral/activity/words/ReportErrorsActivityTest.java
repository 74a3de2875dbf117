/*
 * Checks the word error report screen for tag 101. With nothing checked, the gray button only
 * toasts. Checking parts shows the real submit button, and submitting records one feedback entry.
 * A second report of the same word is refused.
 */
package com.calrivan.yuanren123.oral.activity.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LearnApi;

@RunWith(RobolectricTestRunner.class)
public class ReportErrorsActivityTest {

    private ReportErrorsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportErrorsActivity.class).putExtra("Ja", "水").putExtra("tag", 101);
        return Robolectric.buildActivity(ReportErrorsActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheCheckedPartsOnceForAWord() {
        TestSupport.startServer();
        // The count of feedback already recorded is taken first, so the check holds whatever
        // earlier tests posted.
        int before = LearnApi.FEEDBACK.size();
        ReportErrorsActivity activity = open();
        View submit = activity.findViewById(R.id.btn_sub_error);
        activity.findViewById(R.id.btn_sub_error_gray).performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ck_report_two).performClick();
        activity.findViewById(R.id.ck_report_five).performClick();
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        assertTrue(TestSupport.waitFor(() -> LearnApi.FEEDBACK.size() == before + 1));
        // Parts two and five give the content "第101错误图片错误发音错误", i.e. the tag followed by the two
        // checked labels, sent with type 2.
        assertEquals("{contact=单词报错, content=第101错误图片错误发音错误, type=2}", LearnApi.FEEDBACK.get(before).toString());

        // A new screen for the same word only thanks the user and adds no record, so the first
        // submit must have stored the word as reported.
        ReportErrorsActivity again = open();
        again.findViewById(R.id.ck_report_one).performClick();
        again.findViewById(R.id.btn_sub_error).performClick();
        assertEquals("感谢您的报错，我们会尽快修改", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, LearnApi.FEEDBACK.size());
    }
}
