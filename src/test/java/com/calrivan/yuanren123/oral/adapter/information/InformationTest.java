/*
 * Builds the downloads adapter from a one-item bean and reads the popup, clipboard and started
 * intents through the shared Parts host activity. The SMS code is read back from the server's
 * record of codes sent per mobile number. The test then checks that the login flag switches only
 * after a successful check, and that later taps skip the popup.
 */
package com.calrivan.yuanren123.oral.adapter.information;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.popup;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.informationBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.popwindows.getInformationWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.MiscApi;
import standin.StandIn;

/** The downloads list: a first download asks for the SMS code; then the row copies the extract code and opens the link. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    private final Parts p = new Parts();

    @Test
    public void downloadChecksTheSmsCodeThenCopiesTheExtractCodeAndOpensTheLink() {
        TestSupport.startServer();
        InformationRecyclerAdapter adapter = new InformationRecyclerAdapter(p.activity, bean("{'rv':[{'title':'N5真题',"
                + "'createtime':'2019-03-01','download_num':'128','ext_code':'k9x2','url':'https://pan.example/s/n5'}]}", informationBean.class).getRv());
        // One data item yields two rows, so the item is bound at position 1.
        assertEquals(2, adapter.getItemCount());
        View row = p.row(adapter, 1);
        assertEquals("128", text(row, R.id.tv_information_number));
        row.findViewById(R.id.btn_information).performClick();
        assertTrue(popup() instanceof getInformationWindow);
        View pop = popup().getContentView();
        EditText mobile = pop.findViewById(R.id.et_pop_mobile), code = pop.findViewById(R.id.et_pop_code);
        code.setText("1");
        pop.findViewById(R.id.btn_pop_login).performClick();
        // A code typed with no mobile number and no code requested is rejected locally with
        // "验证码错误".
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        mobile.setText("13800138000");
        pop.findViewById(R.id.btn_pop_send_code).performClick();
        // Waits until the code is recorded and no HTTP call is running, so the send-code reply is
        // queued on the main looper; idle() below delivers it.
        assertTrue(TestSupport.waitFor(() -> MiscApi.CODES.containsKey("13800138000") && Parts.httpIdle()));
        code.setText(String.valueOf(MiscApi.CODES.get("13800138000")));
        shadowOf(Looper.getMainLooper()).idle();
        // The second login tap must come at least the guard's delay after the first, or the
        // listener drops it.
        Parts.pastDoubleClickGuard();
        pop.findViewById(R.id.btn_pop_login).performClick();
        // The flag is still false right after the tap because the server check has not answered
        // yet; it turns true once the link opens.
        assertFalse(SharedPreferencesUtils.isInformationLogin(p.activity));
        assertTrue(TestSupport.waitFor(() -> shadowOf(p.activity).peekNextStartedActivity() != null));
        Intent open = shadowOf(p.activity).getNextStartedActivity();
        assertEquals("https://pan.example/s/n5", open.getDataString());
        assertEquals("k9x2", p.clip());
        assertTrue(SharedPreferencesUtils.isInformationLogin(p.activity));
        assertFalse(popup().isShowing());
        // The server log shows a call to more/feedback.php during this flow.
        assertTrue(StandIn.LOG.stream().anyMatch(l -> l.contains("more/feedback.php")));
        // verified once: the next download opens at once
        p.row(adapter, 1).findViewById(R.id.btn_information).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://pan.example/s/n5", shadowOf(p.activity).getNextStartedActivity().getDataString());
    }
}
