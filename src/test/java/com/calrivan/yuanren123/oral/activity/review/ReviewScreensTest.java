package com.calrivan.yuanren123.oral.activity.review;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.share.ClockShareActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateSWordActivity;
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

import java.time.Duration;

import standin.ReviewApi;

import static com.calrivan.yuanren123.oral.TestSupport.startServer;
import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest {

    @Before
    public void setUp() {
        startServer();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen that the given one started, once it has. */
    private static Intent started(Activity screen, Class<? extends Activity> expected) {
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Stores four words of book 1 as today's plan, 食べる at the given stage, the rest done. */
    private static void plan(String uid, int stage) {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        SharedPreferencesUtils.SaveBid(RuntimeEnvironment.getApplication(), "1");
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
            word.setWrongNumber(w[0].equals("103") ? stage : 0);
            word.save();
        }
    }

    /** Runs the main looper past the screens' answer timers. */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int wrongNumber(String ja) {
        return LitePal.where("Ja = ?", ja).find(WordDatabase.class).get(0).getWrongNumber();
    }

    /** Taps the choice (picture, list row or spelling tile) whose word or text matches. */
    private static void choose(Activity screen, String ja, boolean right) {
        GridView grid = screen.findViewById(R.id.gv_strength);
        if (grid.getVisibility() == View.VISIBLE) {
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
    }

    @Test
    public void todayReviewWalksAWordThroughTheStagesAndEndsOnTheCompleteCard() {
        plan("u-walk", 2);
        NewStrengthenActivity screen = open(NewStrengthenActivity.class, new Intent());
        assertEquals("需复习:1", ((TextView) screen.findViewById(R.id.tv_strength_num)).getText().toString());
        choose(screen, "食べる", true);
        later(600);
        assertEquals(1, wrongNumber("食べる"));
        // word → meaning: a miss shows the example and keeps the word at this stage
        choose(screen, "吃", false);
        later(600);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_words_show_one).getVisibility());
        choose(screen, "吃", true);
        later(600);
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
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_strength_spell).getVisibility());
        spell(screen, "食べる");
        later(1100);
        assertEquals(0, wrongNumber("食べる"));
        // done: the rank is read, the tip shows and, once closed, the day is recorded
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                || shadowOf(screen).peekNextStartedActivity() != null));
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        started(screen, ClockShareActivity.class);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "StudyComplete".equals(i.getAction())));
        assertEquals(4, ReviewApi.learned("u-walk"));
    }
}
