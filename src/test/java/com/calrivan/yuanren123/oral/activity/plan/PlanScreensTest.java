/*
 * Robolectric tests for the study plan screens. PlanActivity lists the user's books, sets a daily
 * word count on a wheel popup, saves or drops an unsaved choice on back, and clears progress;
 * AddBookActivity lists books by category and adds one to the plan. Setup starts the server and
 * sets a fresh uid. call() posts straight to the plan URLs, both to seed books and cut words
 * before a screen opens and to read back what the screen saved, so assertions check server state
 * as well as views.
 */
package com.calrivan.yuanren123.oral.activity.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.RadioGroupEx.RadioGroupEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PlanScreensTest {
    private String uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = "plan-" + System.nanoTime();
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
    }

    /**
     * Posts an empty form encoded as UTF-8 to the full URL on the test thread. The tests treat the
     * returned text as the response body.
     */
    private static String call(String url) {
        return HttpUtils.submitPostData(url, new HashMap<String, String>(), "utf-8");
    }

    /**
     * Waits until the adapter exists and holds exactly the given number of books. With 0 it waits
     * for an empty adapter.
     */
    private PlanActivity openPlan(int books) {
        PlanActivity activity = Robolectric.buildActivity(PlanActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_plan);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == books));
        return activity;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A row of the popup's wheel, found by its text. */
    private static View wheelItem(PopupWindow pop, int wheel, String label) {
        // The wheel's first child is taken as the column of labels, and each of its children is
        // read as a TextView.
        ViewGroup column = (ViewGroup) ((ViewGroup) pop.getContentView().findViewById(wheel)).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (label.equals(((TextView) column.getChildAt(i)).getText().toString())) return column.getChildAt(i);
        }
        throw new AssertionError(label);
    }

    @Test
    public void listsTheBooksAndSavesTheDailyCountPickedOnTheWheel() {
        call(Constant.addBookPlan + uid + "&bid=2");
        call(Constant.addBookPlan + uid + "&bid=1");
        PlanActivity activity = openPlan(2);
        // With the default of 10 words a day, one day is shown. Picking 4 below changes it to 3
        // days.
        assertEquals("每天背单词数（个）> 10", text(activity, R.id.tv_plan_number));
        assertEquals("完成天数（天）> 1", text(activity, R.id.tv_plan_day));

        activity.findViewById(R.id.ll_plan_number).performClick();
        PopupWindow pop = latestPopup();
        wheelItem(pop, R.id.wv_day1, "4个单词").performClick();
        // Idling runs the wheel's selection callback, which rewrites both summary lines.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("每天背单词数（个）> 4", text(activity, R.id.tv_plan_number));
        assertEquals("完成天数（天）> 3", text(activity, R.id.tv_plan_day));
        pop.getContentView().findViewById(R.id.btn_pop_plan_sub).performClick();
        // The result of waitFor is not asserted here. The later asserts depend on the save, not on
        // the popup closing.
        TestSupport.waitFor(() -> !pop.isShowing());

        // Submit saves the plan and finishes. The server's plan for book 1 then has count 4 and
        // isset 1, and the locally selected bid becomes "1".
        activity.findViewById(R.id.btn_plan_sub).performClick();
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        String plans = call(Constant.getPlanningUrl + uid);
        assertTrue(plans, plans.contains("\"bid\":\"1\",\"name\":\"N5核心词汇\",\"image\":\"img.example/books/1.png\",\"isset\":1,\"count\":4"));
        assertEquals("1", SharedPreferencesUtils.getSBid(activity));
    }

    @Test
    public void aBookTappedThenLeftUnsavedKeepsTheSavedBookAndNoBookLeavesQuietly() {
        // With no books, back is handled (performClick returns true) and the test expects no
        // dialog in the way.
        assertTrue(openPlan(0).findViewById(R.id.iv_plan_back).performClick());
        call(Constant.addBookPlan + uid + "&bid=2");
        call(Constant.addBookPlan + uid + "&bid=1");
        SharedPreferencesUtils.SaveBid(RuntimeEnvironment.getApplication(), "1");
        PlanActivity activity = openPlan(2);
        RecyclerView rv = activity.findViewById(R.id.rv_plan);
        // Tapping row 0's select icon changes the choice on screen only. Nothing is saved until
        // submit.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_plan_normal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_plan_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button leaves without saving. The local bid stays "1" and the server still
        // marks book 1 as set.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals("1", SharedPreferencesUtils.getSBid(activity));
        assertTrue(call(Constant.getPlanningUrl + uid).contains("\"bid\":\"1\",\"name\":\"N5核心词汇\",\"image\":\"img.example/books/1.png\",\"isset\":1"));
    }

    @Test
    public void clearProgressConfirmedBringsCutWordsBackAndCancelKeepsThem() {
        call(Constant.addBookPlan + uid + "&bid=1");
        // Cutting word 101 removes it from the plan, so the plan's list starts at 102.
        call(Constant.userCutWord + uid + "&bid=1&wid=101");
        assertTrue(call(Constant.getPlanWords + uid + "&bid=1").contains("\"list\":[\"102\""));
        PlanActivity activity = openPlan(1);

        activity.findViewById(R.id.tv_clean_progress).performClick();
        PopupWindow pop = latestPopup();
        // Cancel only shows a toast; the plan's words are unchanged.
        pop.getContentView().findViewById(R.id.btn_relearn_cancel).performClick();
        assertTrue(TestSupport.waitFor(() -> "取消了操作".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(call(Constant.getPlanWords + uid + "&bid=1").contains("\"list\":[\"102\""));

        activity.findViewById(R.id.tv_clean_progress).performClick();
        PopupWindow confirm = latestPopup();
        // Confirming the clear puts the cut word back, so the list starts at 101 again, and closes
        // the popup.
        confirm.getContentView().findViewById(R.id.btn_relearn_sure).performClick();
        assertTrue(TestSupport.waitFor(() -> "清空进度成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(confirm.isShowing());
        assertTrue(call(Constant.getPlanWords + uid + "&bid=1").contains("\"list\":[\"101\",\"102\""));
    }

    @Test
    public void addBookListsBooksByCategoryAndAddsOne() {
        AddBookActivity activity = Robolectric.buildActivity(AddBookActivity.class).setup().get();
        RadioGroupEx categories = activity.findViewById(R.id.rgEx_add_book);
        ListView list = activity.findViewById(R.id.lv_add_book);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // One radio button per category returned by the server: two here.
        assertEquals(2, categories.getChildCount());
        assertEquals("日语能力考", ((RadioButton) categories.getChildAt(0)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        ((RadioButton) categories.getChildAt(1)).performClick();
        // Switching to the second category reloads the list to its single book.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("旅游日语", ((TextView) row.findViewById(R.id.tv_add_book_name)).getText().toString());
        row.findViewById(R.id.rl_add_book_item).performClick();
        PopupWindow pop = latestPopup();
        // Tapping a book opens a confirm popup that shows the book's word count.
        assertEquals("12词", ((TextView) pop.getContentView().findViewById(R.id.tv_pop_add_book_number)).getText().toString());
        pop.getContentView().findViewById(R.id.btn_add_book_sure).performClick();
        // After the add, the popup closes and the list is expected to hold two entries.
        assertTrue(TestSupport.waitFor(() -> !pop.isShowing() && list.getAdapter().getCount() == 2));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The added book, bid 3, now appears in the user's plan on the server.
        assertTrue(call(Constant.getPlanningUrl + uid).contains("\"bid\":\"3\",\"name\":\"旅游日语\""));
    }
}
