/*
 * Drives the level test under Robolectric. TestLevelActivity shows the recorded level, and picking
 * a level cell then pressing the exam button starts ExaminationActivity with that level. takeExam
 * answers each question through the answer grid or the don't-know button and returns the intent
 * that starts ScoreActivity, which carries the score and the question ids. Every test stores a new
 * uid in setUp, so the level polled in LevelApi.EVA_LEVELS under that uid can only be the one that
 * test's score screen sent.
 */
package com.calrivan.yuanren123.oral.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.activity.TestLevelActivity;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.LevelApi;

/** The level test: current level, the chosen level's timed questions, the score, the level recorded. */
@RunWith(RobolectricTestRunner.class)
public class LevelTestTest {
    /** The seed's right answers of the N5 and N3 questions. */
    private static final Map<String, String> ANSWERS = new HashMap<>();
    static {
        // Keys are question texts without their numbering prefix: for questions 1 to 9 the prefix
        // is two characters, such as "1、", and takeExam cuts it with substring(2). Values must
        // equal a grid item exactly, or the click loop matches no cell.
        ANSWERS.put("「水」の読み方は？", "みず");
        ANSWERS.put("「山」の読み方は？", "やま");
        ANSWERS.put("「会う」の意味は？", "见面");
    }
    /**
     * Built from System.nanoTime in setUp, so a level kept under this id cannot come from an
     * earlier test.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = "levels-test-" + System.nanoTime();
        // The screens read the uid from shared preferences, so it is stored before any activity is
        // built.
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
    }

    private static TextView text(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /** Runs the exam of the intent, answering each question right or not ("不会"); returns ScoreActivity's intent. */
    private Intent takeExam(Intent intent, boolean... right) {
        // setup() runs create, start and resume, so the first question starts loading.
        ActivityController<ExaminationActivity> exam = Robolectric.buildActivity(ExaminationActivity.class, intent).setup();
        ExaminationActivity a = exam.get();
        // Each entry of right is one question, in order. The wait for the text to start with the
        // 1-based number and "、" (n = 1 waits for "2、") keeps the loop from answering the same
        // question twice.
        for (int n = 0; n < right.length; n++) {
            String prefix = (n + 1) + "、";
            assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_exa_problems).getText().toString().startsWith(prefix)));
            if (right[n]) {
                GridView grid = a.findViewById(R.id.gv_exa);
                ListAdapter adapter = grid.getAdapter();
                // A question text missing from ANSWERS gives null, and then no cell matches and
                // nothing is clicked.
                String answer = ANSWERS.get(text(a, R.id.tv_exa_problems).getText().toString().substring(2));
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).equals(answer)) {
                        // getView builds a new cell for position i. Clicking its rl_exa runs the
                        // adapter's listener, and the visible right mark shows the answer was
                        // accepted.
                        View cell = adapter.getView(i, null, grid);
                        cell.findViewById(R.id.rl_exa).performClick();
                        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_exa_right).getVisibility());
                    }
                }
                // Moves the main looper clock on one second, so the delayed step to the next
                // question, or to the score after the last one, runs. The don't-know branch only
                // drains pending tasks with idle().
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                a.findViewById(R.id.btn_exa_not_learn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // After the last answer the exam starts ScoreActivity and finishes itself.
        // getNextStartedActivity removes the intent from the queue, so it is read only once here.
        Intent score = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        exam.destroy();
        return score;
    }

    @Test
    public void showsTheLevelRunsTheChosenLevelScoresItAndRecordsTheNewLevel() {
        // For this new uid no level is recorded yet, so the level text becomes "?" and the title
        // stays visible.
        ActivityController<TestLevelActivity> host = Robolectric.buildActivity(TestLevelActivity.class).setup();
        TestLevelActivity a = host.get();
        assertTrue(TestSupport.waitFor(() -> "?".contentEquals(text(a, R.id.tv_test_level_show).getText())));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_test_title).getVisibility());
        GridView levels = a.findViewById(R.id.gv_test);
        // Five level cells. Clicking position 4 makes the exam intent carry "N5".
        assertEquals(5, levels.getCount());
        levels.performItemClick(null, 4, 4);
        a.findViewById(R.id.btn_test_exa).performClick();
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(ExaminationActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("N5", exam.getStringExtra("level"));

        // Two right answers give 10 points, 5 each. The right question ids are joined in order,
        // each followed by a comma: "9,10,".
        Intent score = takeExam(exam, true, true);
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(10, score.getIntExtra("score", 0));
        assertEquals("9,10,", score.getStringExtra("correct_topc_ids"));
        // Building the score screen is what sends the level. The wait polls until EVA_LEVELS holds
        // N5 for this uid.
        ScoreActivity s = Robolectric.buildActivity(ScoreActivity.class, score).setup().get();
        assertEquals("10分", text(s, R.id.tv_score_score).getText().toString());
        assertTrue(TestSupport.waitFor(() -> "N5".equals(LevelApi.EVA_LEVELS.get(uid))));

        // Pausing and resuming makes the level screen read the level again, now N5, and hide the
        // title.
        host.pause().resume();
        assertTrue(TestSupport.waitFor(() -> "N5".contentEquals(text(a, R.id.tv_test_level_show).getText())));
        assertEquals(View.GONE, a.findViewById(R.id.tv_test_title).getVisibility());
    }

    @Test
    public void unknownAnswersScoreNothingAndReachOnlyTheEasierLevel() {
        // Starts the exam directly with level N3, without the level screen.
        Intent exam = new Intent(RuntimeEnvironment.getApplication(), ExaminationActivity.class).putExtra("level", "N3");
        Intent score = takeExam(exam, false, true);
        // The don't-know answer adds no points and its question id goes to the wrong list as "5,".
        // The one right answer alone gives 5.
        assertEquals(5, score.getIntExtra("score", -1));
        assertEquals("5,", score.getStringExtra("wrong_tioopic_ids"));
        Robolectric.buildActivity(ScoreActivity.class, score).setup();
        // 5 of 10 points is under 60%: the test reaches N4, not N3
        assertTrue(TestSupport.waitFor(() -> "N4".equals(LevelApi.EVA_LEVELS.get(uid))));
    }
}
