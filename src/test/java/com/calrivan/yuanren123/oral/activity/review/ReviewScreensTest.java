/*
 * Robolectric tests for the review screens: today's staged review (NewStrengthenActivity) and its
 * word card, the complete card, the review hub, review by type, and spelling with its word
 * download. A word's stage is its WordDatabase wrongNumber, stored through LitePal. plan() seeds
 * the words, the cut data and the bid, and wrongNumber() reads the stage back after each answer.
 * The Player shadow and the media-info provider let every sound play without served files. Answers
 * take effect on main-looper timers, so the tests advance time with later() between taps and poll
 * server-loaded content with waitFor.
 */
package com.calrivan.yuanren123.oral.activity.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.share.ClockShareActivity;
import com.calrivan.yuanren123.oral.activity.spelling.SpellActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.StrengthenDetailActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateSWordActivity;
import com.calrivan.yuanren123.oral.activity.update.UpDataSpellActivity;
import com.calrivan.yuanren123.oral.model.CollectBean;
import com.calrivan.yuanren123.oral.model.OneWordsBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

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

import java.time.Duration;

import standin.LearnApi;
import standin.ReviewApi;
import standin.StandIn;

import static com.calrivan.yuanren123.oral.TestSupport.startServer;
import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the Player shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReviewScreensTest.Player.class)
public class ReviewScreensTest {

    /** The words' sounds are not served here: each player gets a short silent clip, at any speed. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        /**
         * Returns fresh default params, so code that reads or sets the playback speed on a
         * shadowed player gets an object to work with.
         */
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams();
        }
    }

    @Before
    public void setUp() {
        startServer();
        // Gives every data source a default MediaInfo, so a player can be given any URL or file
        // without the test serving it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen that the given one started, once it has. */
    private static Intent started(Activity screen, Class<? extends Activity> expected) {
        // peek waits for the start without consuming it, and get then removes it. Each activity
        // shadow keeps its own queue.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Stores four words of book 1 as today's plan, 食べる at the given stage, the rest done. */
    private static void plan(String uid, int stage) {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        SharedPreferencesUtils.SaveBid(RuntimeEnvironment.getApplication(), "1");
        // The cut data lists the four word ids as the day's plan for book 1.
        SharedPreferencesUtils.saveCutData(RuntimeEnvironment.getApplication(), "1", "{\"rc\":200,\"rv\":{\"isend\":0,\"list\":[\"101\",\"102\",\"103\",\"104\"]}}");
        String[][] words = {{"101", "水", "水"}, {"102", "山", "山"}, {"103", "食べる", "吃"}, {"104", "飲む", "喝"}};
        for (String[] w : words) {
            WordDatabase word = new WordDatabase();
            word.setTag(Integer.parseInt(w[0]));
            word.setJa(w[1]);
            word.setCh(w[2]);
            word.setCx("动词");
            word.setPic("img.example/words/" + w[0] + ".png");
            word.setJe("例文" + w[0]);
            word.setCe("例句" + w[0]);
            word.setJaudio("");
            word.setJsentence("");
            word.setBid("1");
            // Only 食べる gets the given stage. The others get 0, the value the walk test expects
            // after a word's last step.
            word.setWrongNumber(w[0].equals("103") ? stage : 0);
            word.save();
        }
    }

    /** Runs the main looper past the screens' answer timers. */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int wrongNumber(String ja) {
        // Takes the first stored row with that Ja. It throws if no word matches.
        return LitePal.where("Ja = ?", ja).find(WordDatabase.class).get(0).getWrongNumber();
    }

    /** Taps the choice (picture or list row) of the word or text given, or (right false) another one. */
    private static void choose(Activity screen, String ja, boolean right) {
        GridView grid = screen.findViewById(R.id.gv_strength);
        // A visible picture grid means the picture stage. A picture is matched through its item's
        // Ja; otherwise list rows are matched by meaning text ending with the given text.
        if (grid != null && grid.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (ja.equals(((OneWordsBean) grid.getAdapter().getItem(i)).getJa()) == right) {
                    grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_item_words_picture).performClick();
                    return;
                }
            }
        }
        RecyclerView list = screen.findViewById(R.id.rv_review);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_review_mean);
            if (row.getText().toString().endsWith(ja) == right) {
                ((View) row.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no choice for " + ja);
    }

    /** Taps the spelling tiles of the answer, one character each. */
    private static void spell(Activity screen, String answer) {
        // 50 ms lets the tiles lay out. Each character taps the first tile showing it, and a
        // character with no tile is skipped.
        later(50);
        RecyclerView tiles = screen.findViewById(R.id.rv_spell);
        for (char c : answer.toCharArray()) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = tiles.getChildAt(i).findViewById(R.id.btn_spell);
                if (tile.getText().toString().equals(String.valueOf(c))) {
                    tile.performClick();
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todayReviewWalksAWordThroughTheStagesAndEndsOnTheCompleteCard() {
        plan("u-walk", 2);
        NewStrengthenActivity screen = open(NewStrengthenActivity.class, new Intent());
        // Only the word seeded with a non-zero stage counts as needing review.
        assertEquals("需复习:1", ((TextView) screen.findViewById(R.id.tv_strength_num)).getText().toString());
        choose(screen, "食べる", true);
        later(600);
        // The right picture moves the stage from 2 to 1.
        assertEquals(1, wrongNumber("食べる"));
        // word → meaning: a miss shows the example and keeps the word at this stage
        choose(screen, "吃", false);
        later(600);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_words_show_one).getVisibility());
        choose(screen, "吃", true);
        later(600);
        // After a miss the word is asked again at the same stage. This right answer leaves it at
        // 1, and only the next one moves it to −1.
        assertEquals(1, wrongNumber("食べる"));
        choose(screen, "吃", true);
        later(600);
        assertEquals(-1, wrongNumber("食べる"));
        choose(screen, "食べる", true);
        later(600);
        assertEquals(-2, wrongNumber("食べる"));
        choose(screen, "食べる", true);
        later(600);
        assertEquals(-3, wrongNumber("食べる"));
        // At stage −3 the spelling panel is shown, and spelling the word right sets the stage to
        // 0.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_strength_spell).getVisibility());
        spell(screen, "食べる");
        later(1100);
        assertEquals(0, wrongNumber("食べる"));
        // done: the rank is read, the tip shows and, once closed, the day is recorded
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                || shadowOf(screen).peekNextStartedActivity() != null));
        // Either the rank tip or the complete card may come first. The tip is dismissed if it is
        // shown, and then the card must start.
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        started(screen, ClockShareActivity.class);
        // Finishing broadcasts "StudyComplete", and the server counts all four plan words as
        // learned.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "StudyComplete".equals(i.getAction())));
        assertEquals(4, ReviewApi.learned("u-walk"));
    }

    @Test
    public void thirdMissShowsTheCardWhichKeepsAFavouriteAndReportsAnErrorOnce() {
        SharedPreferencesUtils.saveCutData(RuntimeEnvironment.getApplication(), "1", "{\"rc\":200,\"rv\":{\"isend\":0,\"list\":[\"103\"]}}");
        SharedPreferencesUtils.SaveBid(RuntimeEnvironment.getApplication(), "1");
        // none of the plan's words stored: the book is downloaded first
        started(open(NewStrengthenActivity.class, new Intent()), NewUpdateSWordActivity.class);
        plan("u-card", 1);
        NewStrengthenActivity screen = open(NewStrengthenActivity.class, new Intent());
        for (int miss = 0; miss < 3; miss++) {
            choose(screen, "吃", false);
            later(600);
        }
        // Three misses leave the stage at 1, and the third one opens the word's card.
        assertEquals(1, wrongNumber("食べる"));
        StrengthenDetailActivity card = open(StrengthenDetailActivity.class, started(screen, StrengthenDetailActivity.class));
        assertEquals("食べる", ((TextView) card.findViewById(R.id.tv_words_ci)).getText().toString());
        card.findViewById(R.id.iv_detail_notLike).performClick();
        // The favourite tap stores one CollectBean row for the word.
        assertEquals(1, LitePal.where("ja = ?", "食べる").find(CollectBean.class).size());
        card.findViewById(R.id.btn_sign_error).performClick();
        // The first report posts feedback naming word 103. The second only shows the thanks toast,
        // so the count stays at 1.
        assertTrue(waitFor(() -> reports("错误单词第103") == 1));
        card.findViewById(R.id.btn_sign_error).performClick();
        assertEquals("感谢您的报错，我们会尽快修改", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reports("错误单词第103"));
    }

    private static long reports(String content) {
        synchronized (StandIn.class) {
            // Counts entries whose content equals the text exactly, while holding the StandIn
            // class monitor.
            return LearnApi.FEEDBACK.stream().filter(r -> content.equals(r.get("content"))).count();
        }
    }

    private static long logged(String request) {
        synchronized (StandIn.LOG) {
            // Counts exact matches, so a request sent twice counts twice, which a contains() check
            // would hide.
            return StandIn.LOG.stream().filter(request::equals).count();
        }
    }

    @Test
    public void completeCardShowsTheRankAndSharesToWeChatAndQq() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "u-review");
        ClockShareActivity card = open(ClockShareActivity.class, new Intent());
        TextView summary = card.findViewById(R.id.tv_clock_summary);
        // The server reports six learned words for this uid.
        assertTrue(waitFor(() -> summary.getText().toString().startsWith("已学6个单词")));
        card.findViewById(R.id.btn_clock_share).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.weixinghaoyou).performClick();
        assertTrue(waitFor(() -> logged("www.api.example/user/share.php?uid=u-review&category=CLOCK&source=WX") == 1));
        sheet.findViewById(R.id.qqhaoyou).performClick();
        // The chat share is logged once, and the QQ share is expected to end with the failure
        // toast.
        assertTrue(waitFor(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void hubShowsTheLearnedCountOpensReviewAndSpellingAndRefusesFewerThanFourWords() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "u-review");
        HomeReviewActivity hub = open(HomeReviewActivity.class, new Intent());
        TextView count = hub.findViewById(R.id.tv_review_num1);
        // Waits for both the count and the tile's click listener, which is attached only after the
        // count loads.
        assertTrue(waitFor(() -> "6个单词".equals(count.getText().toString()) && hub.findViewById(R.id.fl_review02).hasOnClickListeners()));
        hub.findViewById(R.id.fl_review02).performClick();
        Intent review = started(hub, ReviewActivity.class);
        assertEquals(5, review.getIntExtra("type", 0));
        assertEquals(0, review.getIntExtra("day", -1));
        // Opening review by type stores type 1 in the "review" preferences.
        assertEquals(1, hub.getSharedPreferences("review", 0).getInt("type", -1));
        hub.findViewById(R.id.tv_review_spinner).performClick();
        ListView days = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking day row 1 reloads the count to 3 words.
        days.performItemClick(null, 1, 1);
        assertTrue(waitFor(() -> "3个单词".equals(count.getText().toString())));
        hub.findViewById(R.id.fl_review04).performClick();
        // With three words, the spelling tile refuses with a toast and starts nothing.
        assertTrue(waitFor(() -> "请在学习几个单词再来复习".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(hub).getNextStartedActivity());
        days.performItemClick(null, 2, 2);
        // offline the tile says so and answers again once the network is back
        ConnectivityManager network = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes the tile show the offline toast. Restoring the saved
        // info makes it start spelling with day 7, the value row 2 sets.
        shadowOf(network).setActiveNetworkInfo(null);
        hub.findViewById(R.id.fl_review04).performClick();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        hub.findViewById(R.id.fl_review04).performClick();
        assertEquals(7, started(hub, SpellActivity.class).getIntExtra("day", 0));
    }

    @Test
    public void reviewByTypeAsksTheIntervalsWordsAndMovesOnWhenRight() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "u-review");
        // Stores type 1 in advance, as the hub does before opening this screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("review", 0).edit().putInt("type", 1).commit();
        ReviewActivity screen = open(ReviewActivity.class, new Intent().putExtra("type", 5).putExtra("day", 7));
        TextView progress = screen.findViewById(R.id.tv_review_progress);
        assertTrue(waitFor(() -> "1/4".equals(progress.getText().toString())));
        String meaning = ((TextView) screen.findViewById(R.id.tv_review_word)).getText().toString();
        // The prompt may show a meaning. 吃 and 喝 map back to their words, while 水 and 山 are the
        // same in both fields.
        String word = meaning.equals("吃") ? "食べる" : meaning.equals("喝") ? "飲む" : meaning;
        choose(screen, word, false);
        later(600);
        // A miss shows the hint and keeps the progress. A right answer moves it from 1/4 to 2/4.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_review_hint).getVisibility());
        assertEquals("1/4", progress.getText().toString());
        choose(screen, word, true);
        later(600);
        assertEquals("2/4", progress.getText().toString());
    }

    @Test
    public void spellingDownloadsMissingWordsBuildsKanaTilesChecksAndMarks() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "u-review");
        SharedPreferencesUtils.SaveBid(RuntimeEnvironment.getApplication(), "1");
        SpellActivity missing = open(SpellActivity.class, new Intent().putExtra("type", 5).putExtra("day", 3));
        // no word is shown yet, so its sound does not play
        missing.findViewById(R.id.mhv_spell_voice).performClick();
        Intent update = started(missing, UpDataSpellActivity.class);
        assertEquals(5, update.getIntExtra("type", 0));
        Intent again = started(open(UpDataSpellActivity.class, update), SpellActivity.class);
        assertEquals(12, LitePal.where("Bid = ?", "1").find(WordDatabase.class).size());
        SpellActivity screen = open(SpellActivity.class, again);
        TextView meaning = screen.findViewById(R.id.tv_spell_chinese);
        assertTrue(waitFor(() -> meaning.getText().length() > 0));
        // The word is found through its shown meaning, so each meaning is assumed to belong to one
        // stored word.
        String ja = LitePal.where("Ch = ?", meaning.getText().toString()).find(WordDatabase.class).get(0).getJa();
        RecyclerView tiles = screen.findViewById(R.id.rv_spell);
        String shown = "";
        for (int i = 0; i < tiles.getChildCount(); i++) {
            shown += ((TextView) tiles.getChildAt(i).findViewById(R.id.btn_spell)).getText();
        }
        for (char c : ja.toCharArray()) {
            assertTrue(shown.indexOf(c) >= 0);
        }
        // a wrong answer is struck through; a tap shows the word, and "next" moves on
        spell(screen, shown.replace(ja.substring(0, 1), "").substring(0, 1) + ja.substring(1));
        // The answer spelled above is the word with its first character swapped for the first tile
        // character that differs from it. For word "abc" and tiles "abcd", removing "a" leaves
        // "bcd", so "bbc" is spelled.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_spell_wrong).getVisibility());
        screen.findViewById(R.id.fl_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_spell_show).getVisibility());
        screen.findViewById(R.id.btn_spell_next).performClick();
        // 50 ms lets the next word's meaning and tiles appear before the next lookup.
        later(50);
        String next = LitePal.where("Ch = ?", meaning.getText().toString()).find(WordDatabase.class).get(0).getJa();
        spell(screen, next);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_spell_right).getVisibility());
        long marks = logged("www.api.example/learn/wordmark.php");
        screen.findViewById(R.id.btn_spell_sign).performClick();
        assertTrue(waitFor(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast())));
        // The sign tap logs exactly one more wordmark request.
        assertEquals(marks + 1, logged("www.api.example/learn/wordmark.php"));
        later(1100);
        // After 1100 ms the answer field is cleared for the next word.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_spell_answer)).getText().toString());
    }
}
