/*
 * Tests the word-book screens against the server started in setUp and the local LitePal tables.
 * UpWordBookActivity, or UpWordBookTwoActivity, loads the book named by the stored bid into
 * WordDatabase when the server's version is newer than the stored one, then starts
 * WordBookActivity, or TodayWordBookActivity; upWordBook runs that step and returns the started
 * intent. The book screen's ViewPager holds six tab fragments; tab and rows lay each fragment's
 * RecyclerView out at a fixed size so its rows exist, then read their words. Marks, cuts and
 * restores are checked on screen and through server(type), which reads the server's word ids of a
 * list over HTTP.
 */
package com.calrivan.yuanren123.oral.activity.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.adapter.wordbook.BookAdapter;
import com.calrivan.yuanren123.oral.model.CollectBean;
import com.calrivan.yuanren123.oral.model.WordBookBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WordBookTest.PlayableMediaPlayer.class)
public class WordBookTest {
    /** Robolectric's MediaPlayer has no playback params (native); the code sets the speed on them. */
    @Implements(MediaPlayer.class)
    public static class PlayableMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() { return new PlaybackParams(); }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        user("wordbook-user");
        // Book 1 is the default. Single tests store another bid to check other books.
        SharedPreferencesUtils.SaveBid(app, "1");
    }

    private void user(String uid) {
        SharedPreferencesUtils.setUid(app, uid);
    }

    /** Runs UpWordBookActivity and returns the screen it opened. */
    private Intent upWordBook(Class<? extends Activity> screen) {
        // setup() runs onCreate, which starts the download or the check of the version.
        Activity up = Robolectric.buildActivity(screen).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the non-null
        // one in the one-element array for the return.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(up).getNextStartedActivity()) != null));
        return next[0];
    }

    private static String get(String url) throws Exception {
        // A blocking call on the test thread that reads the whole body as a string.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The stand-in's word ids of a word-book type for the current user and book 1. */
    private List<String> server(int type) throws Exception {
        // Uses the current uid and book 1. As the tests below use it, type 8 lists marked words,
        // type 9 cut words and type 4 a list that holds all 12 after a restore.
        WordBookBean bean = new Gson().fromJson(get("https://www.api.example/book/getBookWords.php?uid="
                + SharedPreferencesUtils.getUid(app) + "&bid=1&type=" + type + "&version=0"), WordBookBean.class);
        List<String> wids = new ArrayList<>();
        for (WordBookBean.RvBean r : bean.getRv()) wids.add(r.getWid());
        return wids;
    }

    /** Lays the list out and returns its rows' word lines. */
    private static List<String> rows(View root) {
        RecyclerView rv = root.findViewById(R.id.rv_word_book);
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at 1000 by 3000 px first. Only rows that fit that height are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Normal rows carry tv_word and cut-tab rows carry tv_cut_word; a row with neither is
            // skipped. Only the text before the first space is kept as the word.
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_word);
            if (t == null) t = rv.getChildAt(i).findViewById(R.id.tv_cut_word);
            if (t != null) words.add(t.getText().toString().split(" ")[0]);
        }
        return words;
    }

    private static View row(View root, int position) {
        // Lays the list out so the child exists. A child's index equals its position only while
        // the list is scrolled to its top.
        rows(root);
        return ((RecyclerView) root.findViewById(R.id.rv_word_book)).getChildAt(position);
    }

    private static String count(View root) {
        return ((TextView) root.findViewById(R.id.tv_words_number)).getText().toString();
    }

    /** Opens the word book after the download. */
    private ViewPager openBook() {
        Intent open = upWordBook(UpWordBookActivity.class);
        return Robolectric.buildActivity(WordBookActivity.class, open).setup().get().findViewById(R.id.viewPager_book);
    }

    /** Shows a tab and waits for its list. */
    private static View tab(ViewPager pager, int index, int expectedRows) {
        pager.setCurrentItem(index);
        // The fragment comes from the adapter. Waiting until its view exists and shows
        // expectedRows rows covers a list that loads later.
        Fragment f = ((BookAdapter) pager.getAdapter()).getItem(index);
        assertTrue(TestSupport.waitFor(() -> f.getView() != null && rows(f.getView()).size() == expectedRows));
        return f.getView();
    }

    /** Drags the list down from its top. */
    static void pull(RecyclerView rv) {
        // Three touch events at x = 100: down at y = 10, then move and up at y = 300. That is a
        // 290 px downward drag from near the top, which the cut tab needs before it lists its
        // words.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void downloadsTheBookOnlyWhenItsVersionIsNewAndShowsSixTabs() {
        Intent open = upWordBook(UpWordBookActivity.class);
        assertEquals(WordBookActivity.class.getName(), open.getComponent().getClassName());
        // The first run stores all 12 words of book 1 and the server's version "3".
        assertEquals(12, LitePal.where("Bid = ?", "1").find(WordDatabase.class).size());
        assertEquals("3", SharedPreferencesUtils.getVersion(app, "1"));
        // same version: the local copy stays as it is
        LitePal.deleteAll(WordDatabase.class, "Tag = ?", "112");
        upWordBook(UpWordBookActivity.class);
        assertEquals(11, LitePal.where("Bid = ?", "1").find(WordDatabase.class).size());
        // a new version on the server (stored one older) downloads again
        SharedPreferencesUtils.saveVersion(app, "2", "1");
        upWordBook(UpWordBookActivity.class);
        // Back to 12 rows: the older stored version made the word be fetched again.
        assertEquals(12, LitePal.where("Bid = ?", "1").find(WordDatabase.class).size());

        // Builds the book screen from the intent of the first run. Its six tab titles must appear
        // in this order.
        Activity book = Robolectric.buildActivity(WordBookActivity.class, open).setup().get();
        TabLayout tabs = book.findViewById(R.id.tabLayout_book);
        String[] titles = {"全部", "已学", "未学", "已斩", "当前任务", "标记词"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());
    }

    @Test
    public void withoutNetworkOrWithAnUnknownBookNothingIsDownloaded() {
        // With the unknown bid 99 the book screen still opens, but no word is stored.
        SharedPreferencesUtils.SaveBid(app, "99");
        Intent open = upWordBook(UpWordBookActivity.class);
        assertEquals(WordBookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, LitePal.findAll(WordDatabase.class).size());

        SharedPreferencesUtils.SaveBid(app, "1");
        // With no active network the screen finishes at once with a toast. The count stays 0, as
        // bid 99 stored nothing.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity up = Robolectric.buildActivity(UpWordBookActivity.class).setup().get();
        assertTrue(up.isFinishing());
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.findAll(WordDatabase.class).size());
    }

    @Test
    public void eachTabListsItsWordsFromTheServerAndTheLocalBook() {
        // book 2 stored first: the studied list must still be book 1's learned words, not a run of rows
        SharedPreferencesUtils.SaveBid(app, "2");
        upWordBook(UpWordBookActivity.class);
        SharedPreferencesUtils.SaveBid(app, "1");
        // Rows per tab, in tab order: all, learned, not learned, cut, current task and marked. For
        // this user 飲む is only in the all and cut tabs, and the current task lists the same seven
        // words as not learned.
        String[][] expected = {
                {"水", "山", "食べる", "飲む", "大きい", "小さい", "学校", "先生", "読む", "書く", "高い", "友達"},
                {"水", "山", "食べる", "大きい"},
                {"小さい", "学校", "先生", "読む", "書く", "高い", "友達"},
                {"飲む"},
                {"小さい", "学校", "先生", "読む", "書く", "高い", "友達"},
                {"山", "小さい"}};
        ViewPager pager = openBook();
        for (int i = 0; i < expected.length; i++) {
            // tab waits for the expected number of rows before the exact order is compared.
            View root = tab(pager, i, expected[i].length);
            assertEquals(java.util.Arrays.asList(expected[i]), rows(root));
        }
    }

    @Test
    public void aRowMarksUnmarksPlaysAndOpensTheCard() throws Exception {
        // A new user, so the server's marked list starts empty for this test.
        user("wb-marks");
        View root = tab(openBook(), 0, 12);
        View water = row(root, 0);
        // Marking the first row makes server(8) list its id 101, and the redrawn row shows the
        // marked icon. Clicking that icon clears the mark again.
        water.findViewById(R.id.iv_wordbook_sign_normal).performClick();
        assertTrue(TestSupport.waitFor(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(java.util.Collections.singletonList("101"), server(8));
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.iv_wordbook_sign).getVisibility());
        row(root, 0).findViewById(R.id.iv_wordbook_sign).performClick();
        assertTrue(TestSupport.waitFor(() -> "取消了标记".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server(8).isEmpty());
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.iv_wordbook_sign_normal).getVisibility());

        // Gives the second row's sound a 500 ms duration and no preparation delay, so the shadow
        // player can prepare it and the play icon switches to its playing form.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("static.example/sound/102.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
        row(root, 1).findViewById(R.id.iv_word_play).performClick();
        assertTrue(TestSupport.waitFor(() -> row(root, 1).findViewById(R.id.iv_word_play_c).getVisibility() == View.VISIBLE));

        // The detail button starts WordBookDetailActivity. The intent is read from the
        // application's queue of started activities, and the card shows the third word, its
        // translation and its example pair.
        row(root, 2).findViewById(R.id.iv_wordbook_detail).performClick();
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(WordBookDetailActivity.class, card).setup().get();
        assertEquals("食べる", ((TextView) detail.findViewById(R.id.tv_words_ci)).getText().toString());
        assertEquals("吃", ((TextView) detail.findViewById(R.id.tv_words_fanyi)).getText().toString());
        assertEquals("ご飯を食べる。", ((TextView) detail.findViewById(R.id.tv_words_liju)).getText().toString());
        assertEquals("吃饭。", ((TextView) detail.findViewById(R.id.tv_words_lijufanyi)).getText().toString());
    }

    @Test
    public void cuttingANotLearnedWordRemovesThatRowAndTheCutTabRestoresIt() throws Exception {
        // A new user, so the cut and full lists start in their seeded state.
        user("wb-cuts");
        ViewPager pager = openBook();
        View root = tab(pager, 2, 12);
        // Cutting row 1, 山, leaves 11 rows with 食べる moved up to index 1. The count text reads "11"
        // and server(9) lists 102.
        row(root, 1).findViewById(R.id.iv_wordbook_cut).performClick();
        assertTrue(TestSupport.waitFor(() -> rows(root).size() == 11));
        assertEquals("水", rows(root).get(0));
        assertEquals("食べる", rows(root).get(1));
        assertEquals("11", count(root));
        assertEquals(java.util.Collections.singletonList("102"), server(9));

        // The cut tab starts empty and lists 山 only after the pull. Restoring it empties the tab,
        // sets the count to "0" and clears server(9), and server(4) lists all 12 again.
        View cut = tab(pager, 3, 0);
        pull(cut.findViewById(R.id.rv_word_book));
        assertTrue(TestSupport.waitFor(() -> rows(cut).size() == 1));
        assertEquals("山", rows(cut).get(0));
        row(cut, 0).findViewById(R.id.tv_cut_restore).performClick();
        assertTrue(TestSupport.waitFor(() -> rows(cut).isEmpty()));
        assertEquals("该单词已恢复", ShadowToast.getTextOfLatestToast());
        assertEquals("0", count(cut));
        assertTrue(server(9).isEmpty());
        assertEquals(12, server(4).size());
    }

    @Test
    public void todaysWordsListTheDaysPlanWithTheirMarks() {
        // The second download screen leads to today's list. Its root is android.R.id.content,
        // because the list sits in the activity's own layout.
        Intent open = upWordBook(UpWordBookTwoActivity.class);
        assertEquals(TodayWordBookActivity.class.getName(), open.getComponent().getClassName());
        Activity today = Robolectric.buildActivity(TodayWordBookActivity.class, open).setup().get();
        View root = today.findViewById(android.R.id.content);
        // Seven planned words. The first, 小さい, shows the marked icon and the second shows the
        // unmarked one.
        assertTrue(TestSupport.waitFor(() -> rows(root).size() == 7));
        assertEquals("小さい", rows(root).get(0));
        assertEquals("7", count(root));
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.iv_wordbook_sign).getVisibility());
        assertEquals(View.VISIBLE, row(root, 1).findViewById(R.id.iv_wordbook_sign_normal).getVisibility());
    }

    @Test
    public void theWordCardKeepsAFavouriteInTheDatabase() {
        // The card is built from the Ja, Ch and Tag extras. The first click stores one CollectBean
        // with tag 102 and switches to the like icon.
        Intent intent = new Intent(app, WordBookDetailActivity.class).putExtra("Ja", "山").putExtra("Ch", "山").putExtra("Tag", 102);
        Activity card = Robolectric.buildActivity(WordBookDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_detail_notLike).getVisibility());
        card.findViewById(R.id.iv_detail_notLike).performClick();
        List<CollectBean> kept = LitePal.where("ja = ?", "山").find(CollectBean.class);
        assertEquals(1, kept.size());
        assertEquals(102, kept.get(0).getTag());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_detail_like).getVisibility());
        // a new card of the same word shows it as kept; un-keeping deletes it
        Activity again = Robolectric.buildActivity(WordBookDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_detail_like).getVisibility());
        again.findViewById(R.id.iv_detail_like).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.where("ja = ?", "山").find(CollectBean.class).isEmpty());
    }
}
