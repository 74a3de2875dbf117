/*
 * Tests TaskAdapter, the list of today's tasks, one row at a time. adapter builds six tasks from
 * JSON, with only the first complete, plus an optional sign-in list. tap clicks a row and returns
 * the activity intent that the click started, or null. The first test checks what each row opens
 * without any server. The second starts the TestSupport server, so the sign-in popup and the share
 * report reach HomeApi.SIGNED and StandIn.LOG.
 */
package com.calrivan.yuanren123.oral.adapter.task;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.popup;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.activity.circle.CircleListHomeActivity;
import com.calrivan.yuanren123.oral.activity.knowledge.KnowledgePointsActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateActivity;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.TaskBean;
import com.calrivan.yuanren123.oral.model.signListBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.SignInPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.HomeApi;
import standin.StandIn;

/** Today's tasks: each open task leads to its screen or popup; a done one ignores taps. */
@RunWith(RobolectricTestRunner.class)
public class TaskAdapterTest {
    private final Parts p = new Parts();

    private TaskAdapter adapter(signListBean sign) {
        TaskBean tasks = bean("{'rc':200,'rv':{'today_task':[{'title':'复习','image':'img.example/t/1.png','gold':5,'energy':1,'is_complete':'Y'},"
                + "{'title':'单词打卡','gold':10,'energy':2,'is_complete':'N'},{'title':'早读','gold':15,'energy':3,'is_complete':'N'},"
                + "{'title':'阅读文章','gold':20,'energy':4,'is_complete':'N'},{'title':'签到','gold':5,'energy':1,'is_complete':'N'},"
                + "{'title':'分享','gold':30,'energy':5,'is_complete':'N'}]}}", TaskBean.class);
        return new TaskAdapter(p.activity, tasks.getRv(), sign, p.handler);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap sees only the activity it
     * started itself.
     */
    private Intent tap(TaskAdapter adapter, int position) {
        p.row(adapter, position).findViewById(R.id.rl_item_task).performClick();
        return shadowOf(p.activity).getNextStartedActivity();
    }

    @Test
    public void rowsShowTheirTaskAndOpenTasksOpenTheirScreens() {
        TaskAdapter adapter = adapter(null);
        assertEquals(6, adapter.getItemCount());
        View done = p.row(adapter, 0), open = p.row(adapter, 2);
        assertEquals("复习", text(done, R.id.tv_task_name));
        assertEquals("5", text(done, R.id.tv_task_coin));
        assertEquals("1", text(done, R.id.tv_task_power));
        assertEquals(View.GONE, done.findViewById(R.id.tv_task_complete).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.iv_task_complete).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_task_complete).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.iv_task_complete).getVisibility());

        // The completed task ignores taps, so nothing is started.
        assertNull(tap(adapter, 0));
        // A stored word count of 6 is expected to be reset to 0 by the 单词打卡 row, which then opens
        // NewUpdateActivity.
        p.activity.getSharedPreferences("words", 0).edit().putInt("wordsNum", 6).apply();
        assertEquals(NewUpdateActivity.class.getName(), tap(adapter, 1).getComponent().getClassName());
        assertEquals(0, p.activity.getSharedPreferences("words", 0).getInt("wordsNum", -1));
        Intent circle = tap(adapter, 2);
        assertEquals(CircleListHomeActivity.class.getName(), circle.getComponent().getClassName());
        // The 早读 row opens the circle list with the id extra 1.
        assertEquals("1", circle.getStringExtra("id"));
        assertEquals(KnowledgePointsActivity.class.getName(), tap(adapter, 3).getComponent().getClassName());
        // no sign-in list loaded: the sign-in task does nothing
        assertNull(tap(adapter, 4));
        assertNull(popup());
    }

    @Test
    public void signInPopupSignsTheUserAndShareIsReported() {
        TestSupport.startServer();
        String uid = SharedPreferencesUtils.getUid(p.activity);
        // Nothing signed yet and seven daily rewards; iv_sign_pop01 is the one tapped below.
        signListBean sign = bean("{'rc':200,'rv':{'sign_count':0,'sign_data':[{'gold':5},{'gold':5},{'gold':10},{'gold':10},{'gold':15},{'gold':20},{'gold':30}]}}", signListBean.class);
        TaskAdapter adapter = adapter(sign);
        tap(adapter, 4);
        assertTrue(popup() instanceof SignInPopWindow && popup().isShowing());
        popup().getContentView().findViewById(R.id.iv_sign_pop01).performClick();
        assertTrue(TestSupport.waitFor(() -> !p.messages.isEmpty()));
        // After the sign-in round trip, the handler gets what 999911 and HomeApi.SIGNED holds
        // today's date in the ISO form that LocalDate.toString gives.
        assertEquals(999911, p.messages.get(0).what);
        assertTrue(HomeApi.SIGNED.get(uid).contains(LocalDate.now().toString()));

        tap(adapter, 5);
        assertTrue(popup() instanceof SharePopWindow && popup().isShowing());
        popup().getContentView().findViewById(R.id.weixinghaoyou).performClick();
        // The share report the server log must contain, built from the uid with category APP and
        // source WX.
        String report = "www.api.example/user/share.php?uid=" + uid + "&category=APP&source=WX";
        assertTrue(TestSupport.waitFor(() -> StandIn.LOG.contains(report)));
        // QQ is not installed here: the share fails and nothing is reported
        tap(adapter, 5);
        popup().getContentView().findViewById(R.id.qqhaoyou).performClick();
        assertTrue(TestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast())));
        // The test waits until no request is in flight, so a late QQ report cannot arrive after
        // the log is checked.
        assertTrue(TestSupport.waitFor(Parts::httpIdle));
        assertTrue(StandIn.LOG.stream().noneMatch(l -> l.endsWith("source=QQ")));
    }
}
