/*
 * Exercises the small-class parts one at a time under Robolectric. These are the avatar picker
 * grid, the class member and rank rows, and the horizontal class strip whose last row opens an
 * invitation popup. The join, group, notice and share popups are covered too. Adapters get beans
 * parsed from inline JSON by Parts.bean, and results are read back from views, toasts, the
 * clipboard and the messages list on the shared Parts instance, whose handler the adapters are
 * given. Handler messages are checked only after the main looper is idled, because the code posts
 * them rather than delivering them at once.
 */
package com.calrivan.yuanren123.oral.adapter.reception;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.popup;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.ClassDetailBean;
import com.calrivan.yuanren123.oral.model.HeadPicBean;
import com.calrivan.yuanren123.oral.model.RankClassBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.popwindows.ClassSharePopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.EnterGroupPopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.InvitationCodePopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.JoinPopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.NoticePopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The small-class parts: avatar grid, class and rank rows, invitation, join and group popups. */
@RunWith(RobolectricTestRunner.class)
public class ReceptionTest {
    private final Parts p = new Parts();
    /**
     * Two students: the first has a completion time, a decoration image and a complete rate, and
     * the second has none of these. This gives one row of each kind.
     */
    private final String students = "{'rv':{'student_data':[{'nickname':'花子','avatar':'img.example/a.png','word_count':'12',"
            + "'compelte_time':'08:30','decoration_image':'img.example/d.png','learned_day_count':'3','join_day_count':'10','complete_rate':'30%'},"
            + "{'nickname':'太郎','avatar':'img.example/b.png','word_count':'5','learned_day_count':'1','join_day_count':'2'}]}}";

    @Test
    public void avatarGridMarksTheSelectedOneAndReportsATap() {
        HeadPicBean pics = bean("{'rv':['img.example/1.png','img.example/2.png']}", HeadPicBean.class);
        // The initial flags select the second avatar; taps are reported to p.handler.
        GridHeadAdapter adapter = new GridHeadAdapter(p.activity, pics, Arrays.asList(false, true), p.handler);
        // The first avatar starts unselected, so its selection overlay is gone.
        View first = adapter.getView(0, null, new FrameLayout(p.activity));
        assertEquals(View.GONE, first.findViewById(R.id.rl_item_select).getVisibility());
        // select replaces the flags. Passing the old view back as convertView must then show the
        // overlay, so getView reapplies the flag to a reused view.
        adapter.select(Arrays.asList(true, false));
        assertEquals(View.VISIBLE, adapter.getView(0, first, null).findViewById(R.id.rl_item_select).getVisibility());
        // Tapping the second avatar's image posts a message; the looper is idled so that it is
        // delivered before the check.
        adapter.getView(1, null, null).findViewById(R.id.iv_item_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, p.messages.get(0).what);
    }

    @Test
    public void classAndRankRowsShowCountsAndUnfinished() {
        List<ClassDetailBean.RvBean.StudentDataBean> data = bean(students, ClassDetailBean.class).getRv().getStudent_data();
        RecycleClassAdapter adapter = new RecycleClassAdapter(p.activity, data);
        View done = p.row(adapter, 0), open = p.row(adapter, 1);
        assertEquals("12", text(done, R.id.tv_item_number));
        assertEquals("08:30", text(done, R.id.tv_item_time));
        // A student without compelte_time shows 未完成 in place of a time, and one without
        // decoration_image has the badge hidden.
        assertEquals("未完成", text(open, R.id.tv_item_time));
        assertEquals(View.GONE, open.findViewById(R.id.iv_class_badge).getVisibility());

        // Two more students are spliced into the JSON so that a fourth-place row exists.
        RankClassBean rank = bean(students.replace("]}}", ",{'nickname':'a'},{'nickname':'b'}]}}"), RankClassBean.class);
        RecycleClassRankAdapter ranks = new RecycleClassRankAdapter(p.activity, rank.getRv().getStudent_data());
        View top = p.row(ranks, 0), fourth = p.row(ranks, 3);
        // The day column joins learned_day_count and join_day_count as learned/total, here 3 and
        // 10 giving 3/10.
        assertEquals("3/10", text(top, R.id.tv_rank_class_day));
        assertEquals("30%", text(top, R.id.tv_rank_class_complete));
        // Index 0 shows the rank image instead of a number. Index 3 shows the 1-based rank 4 as
        // text and hides the image.
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_rank_class).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.tv_rank_class_number).getVisibility());
        assertEquals("4", text(fourth, R.id.tv_rank_class_number));
        assertEquals(View.GONE, fourth.findViewById(R.id.iv_rank_class).getVisibility());
    }

    @Test
    public void lastClassRowOpensTheInvitationWhoseCodeATapCopies() {
        List<ClassDetailBean.RvBean.StudentDataBean> data = bean(students, ClassDetailBean.class).getRv().getStudent_data();
        // The invitation code ABC123 goes to the strip adapter; with two students, index 1 is the
        // last row.
        RecycleHClassAdapter adapter = new RecycleHClassAdapter(p.activity, data, "ABC123");
        // Ordinary rows hide the invite image.
        assertEquals(View.GONE, p.row(adapter, 0).findViewById(R.id.iv_class_h).getVisibility());
        View invite = p.row(adapter, 1);
        // The last row hides the member card and shows the invite image, whose tap opens
        // InvitationCodePopWindow.
        assertEquals(View.GONE, invite.findViewById(R.id.cv_class_h).getVisibility());
        invite.findViewById(R.id.iv_class_h).performClick();
        assertTrue(popup() instanceof InvitationCodePopWindow && popup().isShowing());
        // The popup shows the code in a view that reuses the id tv_rank_class_complete. Tapping
        // that view copies the code and toasts.
        TextView code = popup().getContentView().findViewById(R.id.tv_rank_class_complete);
        assertEquals("ABC123", code.getText().toString());
        code.performClick();
        assertEquals("ABC123", p.clip());
        assertEquals("小班邀请码已经复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinPopupSendsTheTypedCodeAndPastesOnLongPress() {
        JoinPopWindow join = new JoinPopWindow(p.activity, p.handler, 300);
        join.showAtLocation(p.activity.getWindow().getDecorView(), 0, 0, 0);
        EditText et = join.getContentView().findViewById(R.id.et_pop_join);
        // Whitespace only counts as empty, so the input is trimmed before the check. No message is
        // sent, since the first message seen later carries the pasted code.
        et.setText("  ");
        join.getContentView().findViewById(R.id.btn_pop_join).performClick();
        assertEquals("输入的邀请码为空", ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) p.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("c", "JP2024"));
        // A long press opens a small paste popup whose first child fills the field from the
        // clipboard.
        et.performLongClick();
        ((android.view.ViewGroup) popup().getContentView()).getChildAt(0).performClick();
        assertEquals("JP2024", et.getText().toString());
        // Parts.pastDoubleClickGuard is called before the second submit so the button's
        // repeated-tap guard does not swallow it.
        Parts.pastDoubleClickGuard();
        join.getContentView().findViewById(R.id.btn_pop_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed code travels in the message bundle under the key Result.
        assertEquals(1, p.messages.get(0).what);
        assertEquals("JP2024", p.messages.get(0).getData().getString("Result"));
    }

    @Test
    public void groupNoticeAndSharePopupsShowTheirTextsAndHandOnClicks() {
        // The teacher's contact id is stored first because the popup reads it from shared
        // preferences when it is built.
        SharedPreferencesUtils.setContactWx(p.activity, "nihongo_t");
        EnterGroupPopWindow group = new EnterGroupPopWindow(p.activity, 1);
        assertEquals("请您先添加老师微信：nihongo_t", text(group.getContentView(), R.id.tv_pop_try));
        // Without the com.tencent.mm package the button only toasts. Once Robolectric's package
        // manager lists it, the same tap copies the id and starts an activity in that package.
        group.getContentView().findViewById(R.id.btn_pop_refund).performClick();
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(p.activity.getPackageManager()).installPackage(wx);
        group.getContentView().findViewById(R.id.btn_pop_refund).performClick();
        assertEquals("nihongo_t", p.clip());
        assertEquals("com.tencent.mm", shadowOf(p.activity).getNextStartedActivity().getComponent().getPackageName());

        assertEquals("周日停课", text(new NoticePopWindow(p.activity, "周日停课").getContentView(), R.id.tv_notice));
        List<Integer> clicked = new ArrayList<>();
        // The share popup hands a click on its qq item to the listener it was given; the test
        // records the view ids.
        ClassSharePopWindow share = new ClassSharePopWindow(p.activity, v -> clicked.add(v.getId()));
        share.getContentView().findViewById(R.id.qq).performClick();
        assertEquals(Arrays.asList(R.id.qq), clicked);
        // At least one popup built above dims the host window to alpha 0.5 while it is shown.
        assertEquals(0.5f, p.activity.getWindow().getAttributes().alpha, 0f);
    }
}
