/*
 * Checks the stage result screen against the server. finishStage from ErrorBookTest submits the
 * answers for stage 2, and its response is passed as "data" with grade 50. The test then checks
 * the score, the two-cell answer grid, both analyses, the WeChat Moments share request logged in
 * StandIn.LOG, and the retry, which finishes the result screen. The helper analysis() opens the
 * analysis screen for an intent and waits until its pager is populated.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIn;

/** The result: score and grid, the wrong-answer and the full analysis, the retry, the share. */
@RunWith(RobolectricTestRunner.class)
public class BarriersResultTest {

    /**
     * Launches the analysis screen from the given intent and waits for its pages.
     */
    private static ViewPager analysis(Intent intent, int pages) {
        ErrorBookDetailActivity d = Robolectric.buildActivity(ErrorBookDetailActivity.class, intent).setup().get();
        ViewPager pager = d.findViewById(R.id.vp_error);
        // With the default offscreen limit of 1, the first page has at most 2 attached pages, so 1
        // analysed question gives 1 child and 2 questions give 2.
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == Math.min(pages, 2)));
        assertEquals(pages, pager.getAdapter().getCount());
        return pager;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScoreAndGridOpensTheAnalysesRetriesAndShares() {
        TestSupport.startServer();
        // A uid unique to this run keeps answers recorded by other tests out of this result.
        String uid = "levels-result-" + System.nanoTime();
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        // Answers question 103 with A and 104 with C, and reports 103 as wrong.
        String data = ErrorBookTest.finishStage(uid, "2", "50", "103", "103", "A", "104", "C");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarriersResultActivity.class).putExtra("grade", "50")
                .putExtra("data", data).putExtra("bid", "2").putExtra("title", "第2关")
                .putIntegerArrayListExtra("answer", new ArrayList<>(Arrays.asList(0, 1)));
        BarriersResultActivity a = Robolectric.buildActivity(BarriersResultActivity.class, intent).setup().get();
        assertEquals("50分", text(a.getWindow().getDecorView(), R.id.tv_barriers_result_score));
        GridView grid = a.findViewById(R.id.gv_barriers);
        assertEquals(2, grid.getCount());
        assertEquals("2", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        a.findViewById(R.id.btn_wrong_analysis).performClick();
        Intent wrong = shadowOf(a).getNextStartedActivity();
        // The extra "from" is 2 for the wrong-answer analysis, which holds only question 103. It
        // was answered A where B is right.
        assertEquals(2, wrong.getIntExtra("from", 0));
        View page = analysis(wrong, 1).getChildAt(0);
        assertEquals("毎朝パンを___。", text(page, R.id.tv_detail_question));
        assertEquals("每天早上吃面包。", text(page, R.id.tv_detail_translate)); // the HTML is rendered
        assertEquals("A", text(page, R.id.tv_detail_answer_choose));
        assertEquals("B", text(page, R.id.tv_detail_answer_right));

        a.findViewById(R.id.btn_all_analysis).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        // The extra "from" is 3 for the full analysis, which covers both questions and so shows
        // 1/2 on the first page.
        assertEquals(3, all.getIntExtra("from", 0));
        assertEquals("1/2", text(analysis(all, 2).getChildAt(0), R.id.tv_pb_number));

        a.findViewById(R.id.btn_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.pengyouquan).performClick();
        // Choosing WeChat Moments must send this exact share request, which is found in
        // StandIn.LOG.
        String counted = "www.api.example/user/share.php?uid=" + uid + "&category=APP&source=WX_CIRCLE";
        assertTrue(TestSupport.waitFor(() -> StandIn.LOG.contains(counted)));

        a.findViewById(R.id.btn_again).performClick();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(BarriersActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("id"));
        assertEquals("第2关", again.getStringExtra("title"));
        // Retrying starts the stage again with its id and title and finishes the result screen.
        assertTrue(a.isFinishing());
    }
}
