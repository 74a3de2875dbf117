/*
 * Drives the word-learning screens end to end under Robolectric against a local HTTP server
 * started in setUp, which gives each test a fresh uid, book 1 and a daily plan. The helpers chain
 * in a fixed order. download() runs NewUpdateActivity and yields the intent that words() builds
 * the word grid from. choose() taps a cell and returns the word card intent, and goOn() taps
 * continue on that card. State is shared through SharedPreferences, the LitePal tables and the
 * server's plan, so assertions read all three. Two later tests run the first-launch guide through
 * MainTwoActivity and GuidanceActivity.
 */
package com.calrivan.yuanren123.oral.activity.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.MainTwoActivity;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.activity.guidance.GuidanceActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateActivity;
import com.calrivan.yuanren123.oral.model.CollectBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.util.HttpUtils;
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
import java.util.Collections;

/** The guide, and Start → download → new words → word card → review against the stand-in's plan of book 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LearnFlowTest.Player.class)
public class LearnFlowTest {
    /** Robolectric's player has no playback parameters; a phone's has. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            // A fresh default object is returned on each call, so settings made on one returned
            // instance are not kept for the next call.
            return new PlaybackParams();
        }
    }

    /**
     * Activities built in these tests see the same preferences and system services that the test
     * reads through this context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from System.nanoTime, so each test posts its plan under a uid of its own.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Every media source is reported as 100 ms long with no preparation delay, so any audio
        // the word card sets can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        uid = "learn-" + System.nanoTime();
        SharedPreferencesUtils.setUid(app, uid);
        SharedPreferencesUtils.SaveBid(app, "1");
        // A four-word day, which gives four choice cells and "需新学:4". Individual tests call plan
        // again to override it.
        plan(4);
    }

    private void plan(int count) {
        // Adds book 1 to the uid's books first. The second post then sets the count with isset 1,
        // e.g. count 4 sends [{"uid":"learn-…","bid":"1","count":4,"isset":1}].
        HttpUtils.submitPostData(Constant.addBookPlan + uid + "&bid=1", Collections.emptyMap(), "utf-8");
        HttpUtils.submitPostData(Constant.setPlan, Collections.singletonMap("data",
                "[{\"uid\":\"" + uid + "\",\"bid\":\"1\",\"count\":" + count + ",\"isset\":1}]"), "utf-8");
    }

    /** Runs NewUpdateActivity (the home screen's Start) and returns the screen it opens. */
    private Intent download() {
        Activity update = Robolectric.buildActivity(NewUpdateActivity.class).setup().get();
        // A one-element array lets the lambda store what it found, since a lambda cannot assign a
        // local.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is captured inside the same poll that
        // tests it rather than fetched again.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(update).getNextStartedActivity()) != null));
        return next[0];
    }

    private NewWordsActivity words() {
        NewWordsActivity activity = Robolectric.buildActivity(NewWordsActivity.class, download()).setup().get();
        // The grid gets its adapter some time after setup, so callers wait for it before counting
        // or clicking cells.
        assertTrue(TestSupport.waitFor(() -> ((GridView) activity.findViewById(R.id.gv_words)).getAdapter() != null));
        return activity;
    }

    /** Taps the choice showing meaning (right) or another one; returns the word card it opens. */
    private Intent choose(NewWordsActivity activity, String meaning, boolean right) {
        GridView grid = activity.findViewById(R.id.gv_words);
        // Assumes a four-cell grid, so choose suits plans of at least four words; the two-word
        // test checks its grid directly.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // With right true this taps the first cell whose text equals meaning; with right false
            // it taps the first cell whose text differs, i.e. a wrong answer.
            if (meaning.equals(((TextView) cell).getText().toString()) == right) {
                cell.performClick();
                break;
            }
        }
        // Runs the posted main-looper work so the right or wrong panel is shown before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(right ? R.id.ll_words_show_one : R.id.ll_words_show_two).getVisibility());
        // The word card is only expected after the looper advances a further second; without it
        // getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewWordsDetailActivity.class.getName(), card.getComponent().getClassName());
        return card;
    }

    /** Opens the word card and taps continue; returns what the card starts (null: back to the words). */
    private Intent goOn(Intent card) {
        Activity detail = Robolectric.buildActivity(NewWordsDetailActivity.class, card).setup().get();
        detail.findViewById(R.id.rl_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue must finish the card in every case; the returned intent then tells whether
        // review was started or the words screen simply resumes.
        assertTrue(detail.isFinishing());
        return shadowOf(detail).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startDownloadsTheBookOnceThenOpensNewWords() {
        assertEquals(NewWordsActivity.class.getName(), download().getComponent().getClassName());
        // The first Start stores twelve words of book 1 and records version "3".
        assertEquals(12, LitePal.where("Bid = ?", "1").find(WordDatabase.class).size());
        assertEquals("3", SharedPreferencesUtils.getVersion(app, "1"));
        // After one word is deleted, a second Start still opens new words but leaves 11 rows,
        // showing the stored version stops a re-download.
        LitePal.deleteAll(WordDatabase.class, "Tag = ?", "112");
        assertEquals(NewWordsActivity.class.getName(), download().getComponent().getClassName());
        assertEquals(11, LitePal.where("Bid = ?", "1").find(WordDatabase.class).size());
    }

    @Test
    public void rightAdvancesWrongShowsTheCardCutRemovesAndTheLastWordGoesToReview() {
        NewWordsActivity activity = words();
        assertEquals("需新学:4", text(activity, R.id.tv_need_lean));
        Intent card = choose(activity, "水", true);
        assertEquals("水", card.getStringExtra("Ja"));
        // A right answer stores wordsNum 1 in the "words" preferences before the card opens.
        assertEquals(1, app.getSharedPreferences("words", Context.MODE_PRIVATE).getInt("wordsNum", 0));
        assertEquals(null, goOn(card));
        assertEquals("需新学:3", text(activity, R.id.tv_need_lean));

        card = choose(activity, "山", false);
        assertEquals("山", card.getStringExtra("Ja"));
        // A wrong answer sets judge to 1 while the card is shown; continuing resets it to 0 and
        // still counts the word, 3 becoming 2.
        assertEquals(1, app.getSharedPreferences("words", Context.MODE_PRIVATE).getInt("judge", 0));
        goOn(card);
        assertEquals(0, app.getSharedPreferences("words", Context.MODE_PRIVATE).getInt("judge", 1));
        assertEquals("需新学:2", text(activity, R.id.tv_need_lean));

        // Cut marks the current word (tag 103) with cut 1 locally. The server's plan for today
        // then lists 101, 102, 104 and 105, so 105 takes the cut word's place.
        activity.findViewById(R.id.iv_cut_word).performClick();
        assertTrue(TestSupport.waitFor(() -> "需新学:1".equals(text(activity, R.id.tv_need_lean))));
        assertEquals(1, LitePal.where("Tag = ? and cut = ?", "103", "1").find(WordDatabase.class).size());
        String today = HttpUtils.submitPostData(Constant.getPlanWords + uid + "&bid=1", Collections.emptyMap(), "utf-8");
        assertTrue(today, today.contains("\"list\":[\"101\",\"102\",\"104\",\"105\"]"));

        // With one word left, a right answer makes continue start review and also finish the words
        // screen.
        Intent review = goOn(choose(activity, "喝", true));
        assertTrue(activity.isFinishing());
        assertEquals(NewStrengthenActivity.class.getName(), review.getComponent().getClassName());
    }

    @Test
    public void aWordMissingLocallyIsSkippedAndTheDayEndsAfterTheRest() {
        // Six planned words, but 105 is deleted locally, so the screen offers five and review
        // follows the fifth.
        plan(6);
        download();
        LitePal.deleteAll(WordDatabase.class, "Tag = ?", "105");
        // Keeps the stored version at "3" so the download inside words() treats the book as
        // current and does not bring 105 back.
        SharedPreferencesUtils.saveVersion(app, "3", "1");
        NewWordsActivity activity = words();
        assertEquals("需新学:5", text(activity, R.id.tv_need_lean));
        for (String meaning : new String[]{"水", "山", "吃", "喝"}) {
            goOn(choose(activity, meaning, true));
        }
        Intent review = goOn(choose(activity, "小的", true));
        assertEquals(NewStrengthenActivity.class.getName(), review.getComponent().getClassName());
    }

    @Test
    public void aTwoWordPlanOffersTwoChoicesAndCutWaitsForThePlan() {
        plan(2);
        Intent start = download();
        // opened offline the plan is never asked for, so cut has no word to cut
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        NewWordsActivity offline = Robolectric.buildActivity(NewWordsActivity.class, start).setup().get();
        // Connectivity returns right after setup, so only the first activity's start runs offline.
        shadowOf(network).setActiveNetworkInfo(online);
        offline.findViewById(R.id.iv_cut_word).performClick();
        // Cut stays clickable after the tap, since there is no loaded plan word for it to act on.
        assertTrue(offline.findViewById(R.id.iv_cut_word).isClickable());
        NewWordsActivity activity = Robolectric.buildActivity(NewWordsActivity.class, start).setup().get();
        GridView grid = activity.findViewById(R.id.gv_words);
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null));
        // Once online, a two-word plan gives two choice cells instead of four.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void theWordCardKeepsAFavouriteAndOpensTheReportOnlyOnce() {
        // Opens the card directly with empty sentence and audio extras, so no download or plan is
        // needed.
        Intent intent = new Intent(app, NewWordsDetailActivity.class).putExtra("Ja", "水").putExtra("Ch", "水").putExtra("tag", 101)
                .putExtra("Jsentence", "").putExtra("Jaudio", "");
        Activity card = Robolectric.buildActivity(NewWordsDetailActivity.class, intent).setup().get();
        // Tapping the hollow heart stores one CollectBean for 水 and shows the filled heart.
        card.findViewById(R.id.iv_detail_notLike).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_detail_like).getVisibility());
        assertEquals(1, LitePal.where("ja= ?", "水").find(CollectBean.class).size());
        card.findViewById(R.id.btn_sign_error).performClick();
        Intent report = shadowOf(card).getNextStartedActivity();
        assertEquals(ReportErrorsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(101, report.getIntExtra("tag", 0));

        // Once tag 101 is saved as reported, the report button only shows the thank-you toast and
        // starts nothing.
        SharedPreferencesUtils.saveErrorCode(app, "101");
        card.findViewById(R.id.btn_sign_error).performClick();
        assertEquals("感谢您的报错，我们会尽快修改", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(card).getNextStartedActivity());
        // Unliking deletes that CollectBean again.
        card.findViewById(R.id.iv_detail_like).performClick();
        assertEquals(0, LitePal.where("ja= ?", "水").find(CollectBean.class).size());
        assertNotNull(card.findViewById(R.id.iv_detail_notLike));
    }

    /** Launches the main screen; on a fresh install it hands over to the guide and returns that intent. */
    private Intent launch() {
        MainTwoActivity main = Robolectric.buildActivity(MainTwoActivity.class).setup().get();
        // Null means the main screen stayed open, which the guide tests read as the guide not
        // being shown.
        return main.isFinishing() ? shadowOf(main).getNextStartedActivity() : null;
    }

    /** Lifts the guide's start button, which acts on the touch's up. */
    private static void go(GuidanceActivity guide) {
        View go = guide.findViewById(R.id.rl_guidance_go);
        // A down is dispatched first so the up arrives as the end of a touch gesture, as it would
        // on a device.
        go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestSupport.waitFor(guide::isFinishing));
    }

    @Test
    public void aFreshStartShowsTheGuideWhichAddsThePickedBookToTheMainScreen() {
        SharedPreferencesUtils.setUid(app, uid + "-new");
        Intent first = launch();
        assertEquals(GuidanceActivity.class.getName(), first.getComponent().getClassName());
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class, first).setup().get();
        RecyclerView books = guide.findViewById(R.id.rv_guidance);
        // Three book rows are awaited. Tapping the third (index 2) marks it selected and leaves
        // the first unmarked.
        assertTrue(TestSupport.waitFor(() -> books.getAdapter() != null && books.getChildCount() == 3));
        books.getChildAt(2).findViewById(R.id.iv_item_guidance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, books.getChildAt(2).findViewById(R.id.iv_item_guidance_selected).getVisibility());
        assertEquals(View.GONE, books.getChildAt(0).findViewById(R.id.iv_item_guidance_selected).getVisibility());
        go(guide);
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTwoActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("guide", 0));
        // The server now holds a plan for book 3 with isset 1 under the new uid, and the home
        // screen shows that book's name.
        String plans = HttpUtils.submitPostData(Constant.getPlanningUrl + uid + "-new", Collections.emptyMap(), "utf-8");
        assertTrue(plans, plans.contains("\"bid\":\"3\",\"name\":\"旅游日语\",\"image\":\"img.example/books/3.png\",\"isset\":1"));
        MainTwoActivity home = Robolectric.buildActivity(MainTwoActivity.class, main).setup().get();
        assertTrue(TestSupport.waitFor(() -> "旅游日语".equals(text(home, R.id.tv_frag_home_book_name))));
        // A second launch stays on the main screen, so the guide is shown once.
        assertNull(launch());
    }

    @Test
    public void skippingTheGuideLandsOnTheMainScreenAndItDoesNotComeBack() {
        // launch() hands over to the guide here too, even though setUp already posted a plan for
        // this uid.
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class, launch()).setup().get();
        go(guide);
        assertEquals(MainTwoActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertNull(launch());
    }
}
