/*
 * Robolectric tests that drive the home tab's screens against the backend started before each
 * test. They read the server's recorded state through HomeApi and StandIn.LOG. Network waits go
 * through TestSupport.waitFor, which runs the main looper until a condition holds. The card tests
 * store a user id before starting CardActivity, then check the sign-in popup, the make-up cell of
 * the calendar and the server's signed days. The other tests check rendered texts, colours and the
 * intent each click starts.
 */
package com.calrivan.yuanren123.oral.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.activity.TestLevelActivity;
import com.calrivan.yuanren123.oral.activity.about.AboutActivity;
import com.calrivan.yuanren123.oral.activity.oral.OralActivity;
import com.calrivan.yuanren123.oral.activity.search.SearchActivity;
import com.calrivan.yuanren123.oral.activity.wordbook.WordBookDetailActivity;
import com.calrivan.yuanren123.oral.adapter.patchcard.PatchCardAdapter;
import com.calrivan.yuanren123.oral.fragment.home.FragmentMy;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import standin.HomeApi;

/** The home tab's own screens: check-in card, oral phrases, about, search results, the "more" tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Each card test uses its own uid so that its signed days and make-up count stay apart
        // from other tests.
        TestSupport.startServer();
    }

    private CardActivity card(String uid) {
        // commit writes synchronously, so CardActivity reads this uid when it is created.
        app.getSharedPreferences("Uid", 0).edit().putString("Uid", uid).commit();
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The grid gets its adapter only after the calendar data arrives, so this wait covers the
        // first network answer.
        assertTrue(TestSupport.waitFor(() -> ((RecyclerView) card.findViewById(R.id.rv_card)).getAdapter() != null));
        return card;
    }

    /** The first cell of the calendar whose make-up ("补签") shows, or null. */
    private static View patchCell(CardActivity card) {
        RecyclerView grid = card.findViewById(R.id.rv_card);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out children are scanned, so a cell scrolled out of view is not found.
            if (grid.getChildAt(i).findViewById(R.id.iv_item_patch_sign).getVisibility() == View.VISIBLE) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void cardSignsInOnceAndMakesUpAPastDay() {
        CardActivity card = card("card-1");
        TextView sign = card.findViewById(R.id.btn_card_sign);
        // A new user starts unsigned with three make-ups left.
        assertEquals("签到", sign.getText().toString());
        assertEquals("剩余补签次数：3", text(card, R.id.tv_card_patch));
        sign.performClick();
        View pop = popup();
        assertEquals("今币*5", text(pop, R.id.tv_sign_gold1));
        // The popup shows a count of 0 until the sign-in is confirmed.
        assertEquals("已经累计签到0天", text(pop, R.id.tv_sign_pop_dayNumber));
        pop.findViewById(R.id.rl_sign_in).performClick();
        // The button text changes only after the server answers the sign-in.
        assertTrue(TestSupport.waitFor(() -> "今日已签到".equals(sign.getText().toString())));
        assertTrue(HomeApi.SIGNED.get("card-1").contains(LocalDate.now().toString()));
        assertEquals("已经累计签到1天", text(pop, R.id.tv_sign_pop_dayNumber));
        // The local flag is keyed by today's date in yyyy年MM月dd日 form.
        assertTrue(SharedPreferencesUtils.getSignComplete(card, new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
        // Waits 1.1 s so any trailing requests finish before the log is counted.
        TestSupport.waitFor(() -> false, 1100);
        int served = standin.StandIn.LOG.size();
        pop.findViewById(R.id.rl_sign_in).performClick(); // signed already: the count stays
        // The second confirm must send at least three more requests, yet the count stays 1:
        // signing twice is not counted twice.
        assertTrue(TestSupport.waitFor(() -> standin.StandIn.LOG.size() > served + 2));
        assertEquals("已经累计签到1天", text(pop, R.id.tv_sign_pop_dayNumber));

        View cell = patchCell(card);
        // On the 1st of the month no earlier day exists, so no make-up cell shows.
        if (LocalDate.now().getDayOfMonth() == 1) {
            assertNull(cell); // no past day in this month yet
            return;
        }
        String day = text(cell, R.id.tv_item_patch_card);
        View number = cell.findViewById(R.id.tv_item_patch_card), mark = cell.findViewById(R.id.iv_item_patch_sign);
        // number.getBottom() > 0 proves the cell was laid out, so the position check has real
        // coordinates to compare.
        assertTrue(mark.getTop() >= number.getBottom() && number.getBottom() > 0); // "补签" under the day, not over it
        cell.findViewById(R.id.iv_item_patch_sign).performClick();
        // The make-up count falls from 3 to 2 once the server accepts.
        assertTrue(TestSupport.waitFor(() -> "剩余补签次数：2".equals(text(card, R.id.tv_card_patch))));
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        // The cell text is the day of month, for example "12", which becomes this month's 12th in
        // ISO form.
        assertTrue(HomeApi.SIGNED.get("card-1").contains(LocalDate.now().withDayOfMonth(Integer.parseInt(day)).toString()));
        RecyclerView grid = card.findViewById(R.id.rv_card);
        // Runs queued work so the grid rebinds after the make-up before its cells are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (day.equals(text(c, R.id.tv_item_patch_card))) {
                // The made-up day now shows its signed mark.
                assertEquals(View.VISIBLE, c.findViewById(R.id.iv_item_patch_card).getVisibility());
            }
        }
    }

    @Test
    public void cardFailuresLeaveTheDayUnsigned() {
        String saved = Constant.userSign;
        // The sign URL is swapped so sign-in fails, and restored in finally so later tests use the
        // real one.
        Constant.userSign = "https://www.api.example/integral/nosuch.php?uid=";
        try {
            CardActivity card = card("card-2");
            card.findViewById(R.id.btn_card_sign).performClick();
            popup().findViewById(R.id.rl_sign_in).performClick();
            assertTrue(TestSupport.waitFor(() -> "网络不稳定".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(SharedPreferencesUtils.getSignComplete(card, new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
            // With no make-ups left on the server, the make-up must be refused.
            HomeApi.PATCHES.put("card-2", 0);
            View cell = patchCell(card);
            // No cell exists on the 1st of the month, so the make-up part is skipped then.
            if (cell != null) {
                cell.findViewById(R.id.iv_item_patch_sign).performClick();
                assertTrue(TestSupport.waitFor(() -> "补签次数不足".equals(ShadowToast.getTextOfLatestToast())));
                // Neither the failed sign-in nor the refused make-up may record a day.
                assertTrue(HomeApi.SIGNED.get("card-2").isEmpty());
            }
        } finally {
            Constant.userSign = saved;
        }
    }

    @Test
    public void aRecycledCalendarCellShowsItsDayAgain() {
        PatchCardAdapter adapter = new PatchCardAdapter(app, java.util.Arrays.asList("0", "5"), java.util.Collections.emptyList(), 9, null);
        PatchCardAdapter.ViewHolder cell = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        // Binding position 0 and then position 1 to the same holder mimics recycling. Position 1
        // must show both views again, whatever position 0 hid.
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.tv_item_patch_card).getVisibility());
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.iv_item_patch_sign).getVisibility());
    }

    @Test
    public void oralListsPhrasesAndMovesTheHighlight() {
        OralActivity oral = Robolectric.buildActivity(OralActivity.class).setup().get();
        ListView list = oral.findViewById(R.id.lv_oral);
        // Lets the list lay out its rows before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("谢谢", text(list.getChildAt(1), R.id.tv_item_oral));
        assertEquals("ありがとうございます", text(list.getChildAt(1), R.id.tv_item_oral2));
        // Row 0 is highlighted before any tap.
        assertEquals(Color.parseColor("#7DADDB"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_oral)).getCurrentTextColor());
        list.getChildAt(1).findViewById(R.id.ll_item_oral).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the tap the highlight moves to row 1, and row 0 returns to grey.
        assertEquals(Color.parseColor("#7DADDB"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_oral)).getCurrentTextColor());
        assertEquals(Color.parseColor("#A8A7AF"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_oral)).getCurrentTextColor());
    }

    @Test
    public void aboutShowsVersionAndStoredContacts() {
        // The contacts are stored before the activity starts, since the assertions expect them on
        // its first screen.
        SharedPreferencesUtils.setContactMobile(app, "400-1");
        SharedPreferencesUtils.setContactQQ(app, "123");
        SharedPreferencesUtils.setContactWx(app, "wx1");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0", text(about, R.id.tv_about_version));
        assertEquals("客服电话：400-1", text(about, R.id.tv_about_mobile));
        assertEquals("客服QQ：123", text(about, R.id.tv_about_qq));
        assertEquals("客服微信：wx1", text(about, R.id.tv_about_wx));
    }

    @Test
    public void searchShowsTheWordsFoundAndOpensTheWordCard() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("key", "山")).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_search);
        // Waits for the search answer to fill the list.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertEquals("山", text(row, R.id.tv_search_item));
        row.findViewById(R.id.rl_search_list).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WordBookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("山に登ります。", open.getStringExtra("Je"));
        // The default 0 differs from the expected -1, so a missing extra fails the test.
        assertEquals(-1, open.getIntExtra("Tag", 0));

        // A search with no match is checked only by its toast.
        Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("key", "zzz")).setup();
        assertTrue(TestSupport.waitFor(() -> "没有找到相关单词".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void moreTabOpensLevelTestAndAbout() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the clicks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMy()).commitNow();
        host.findViewById(R.id.rl_my_test_level).performClick();
        // getNextStartedActivity consumes the intent, so the next check sees the about screen's
        // intent.
        assertEquals(TestLevelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.rl_my_aboutUs).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private View popup() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // The latest popup must actually be showing, not just created.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
