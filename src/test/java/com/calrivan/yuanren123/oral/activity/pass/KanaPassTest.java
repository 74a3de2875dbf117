/*
 * Robolectric tests for the kana stage flow: PassShowActivity pages through a region's stages,
 * AnswerActivity quizzes one stage, and PassResultActivity shows the outcome. Each screen is
 * opened straight from an intent carrying its extras, and the intent a screen starts next is
 * popped from the application shadow and checked for its target class and extras. Answer sounds
 * are checked through the VideoService intents that the screens start. The quiz helper reads the
 * stage's kana from AnswerActivity.stages, answers every question, and returns the intent it
 * expects the result screen to receive.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.PassBean;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIn;

import static com.calrivan.yuanren123.oral.TestSupport.startServer;
import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kana stages: a region's stages, a stage's quiz, the result with retry, continue and share. */
@RunWith(RobolectricTestRunner.class)
public class KanaPassTest {
    /**
     * The application whose shadow records every started activity, started service and shown popup
     * that the helpers below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass points the caller's intent, with its extras, at the screen. setup() runs create,
     * start and resume, so views are laid out before any findViewById.
     */
    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    /**
     * Pops the oldest started activity from the application's queue, so calls must come in the
     * order the screens start. If nothing was started, the intent is null and the test fails with
     * an exception.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each mark or result sound starts VideoService with a "musicId" extra holding a raw resource
     * id. The result is 0 if the extra is missing, and that fails any comparison with an R.raw id.
     */
    private int sound() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(VideoService.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("musicId", 0);
    }

    /** Taps the right choice, or a wrong one, of the quiz's current question; returns the row. */
    private View answer(AnswerActivity quiz, PassBean.ArrBean stage, boolean right) {
        // The question shows one field of a kana entry. expected becomes the other field of the
        // same entry, and stays empty if no entry matches.
        String question = ((TextView) quiz.findViewById(R.id.tv_answer_question)).getText().toString();
        String expected = "";
        for (PassBean.ArrBean.ListBean kana : stage.getList()) {
            if (kana.getRo().equals(question)) expected = kana.getJa();
            if (kana.getJa().equals(question)) expected = kana.getRo();
        }
        RecyclerView rv = quiz.findViewById(R.id.rv_answer);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Comparing the match with right lets one loop serve both cases. For right it takes
            // the first row whose meaning equals expected, and for wrong it takes the first row
            // whose meaning differs.
            if (((TextView) row.findViewById(R.id.tv_review_mean)).getText().toString().equals(expected) == right) {
                row.performClick();
                return row;
            }
        }
        // Reached when no laid-out row qualifies, for example when a wrong choice is asked for and
        // every row shows the expected text.
        throw new AssertionError("no choice for " + question);
    }

    /** Runs a stage's quiz with the given questions missed once; returns the result screen's intent. */
    private Intent quiz(int region, int position, int... missed) {
        AnswerActivity quiz = open(AnswerActivity.class, new Intent().putExtra("region", region).putExtra("position", position));
        PassBean.ArrBean stage = AnswerActivity.stages(app, region).get(position);
        // One pass per question. The counter must read (q+1)/size, for example "1/5" before the
        // first question of a five-kana stage.
        for (int q = 0; q < stage.getList().size(); q++) {
            assertEquals((q + 1) + "/" + stage.getList().size(), ((TextView) quiz.findViewById(R.id.tv_answer_num)).getText().toString());
            // Each entry of missed equal to q adds one wrong tap before the right one. An index
            // listed twice gives two misses, and indexes past the last question never match.
            for (int m : missed) {
                if (m != q) continue;
                View wrong = answer(quiz, stage, false);
                assertEquals(R.raw.wrong, sound());
                assertEquals(View.VISIBLE, wrong.findViewById(R.id.iv_item_words_wrong).getVisibility());
                // One second of main-looper time runs the delayed hide of the wrong mark. The next
                // assert proves the mark is gone within that second.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(View.GONE, wrong.findViewById(R.id.iv_item_words_wrong).getVisibility());
            }
            View right = answer(quiz, stage, true);
            assertEquals(R.raw.right, sound());
            assertEquals(View.VISIBLE, right.findViewById(R.id.iv_item_words_correct).getVisibility());
            // The second after a right answer moves on to the next question, or ends the quiz
            // after the last.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After the last right answer the quiz finishes itself and starts the result screen.
        assertTrue(quiz.isFinishing());
        Intent result = next(PassResultActivity.class);
        assertEquals(region, result.getIntExtra("region", 0));
        assertEquals(position, result.getIntExtra("position", -1));
        assertEquals(missed.length, result.getIntExtra("wrongNum", -1));
        // Worked: five questions with one miss idle the looper for six seconds, yet the time extra
        // is expected to be 5 + 1 − 1 = 5.
        assertEquals(stage.getList().size() + missed.length - 1, result.getIntExtra("time", -1));
        return result;
    }

    @Test
    public void aRegionShowsItsStagesAndAStageStartsItsQuiz() {
        // Both extras are 2: "position" picks the region and "viewPager" picks the page shown
        // first.
        ViewPager pager = open(PassShowActivity.class, new Intent().putExtra("position", 2).putExtra("viewPager", 2))
                .findViewById(R.id.vp_pass_show);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Only the pages the pager has already built are searched. If the third stage's page is
        // not among them, nothing is tapped and next() fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (!((TextView) page.findViewById(R.id.tv_pass_stage)).getText().toString().equals("第3关  サ行")) continue;
            assertEquals("サ  シ  ス  セ  ソ", ((TextView) page.findViewById(R.id.tv_pass_kana)).getText().toString());
            page.findViewById(R.id.btn_pass_start).performClick();
        }
        Intent quiz = next(AnswerActivity.class);
        assertEquals(2, quiz.getIntExtra("region", 0));
        assertEquals(2, quiz.getIntExtra("position", -1));
    }

    @Test
    public void theQuizMarksAnswersWithTheirSoundsAndPassesAtMostOneMissInFive() {
        // passResult is 2 for a pass and 1 for a failure. One miss in five passes, one miss in a
        // three-question stage fails, and two misses fail.
        assertEquals(2, quiz(1, 2, 0).getIntExtra("passResult", 0));
        assertEquals(1, quiz(7, 5, 1).getIntExtra("passResult", 0)); // ぴゃ row: three questions, no miss allowed
        assertEquals(1, quiz(3, 0, 1, 4).getIntExtra("passResult", 0));
    }

    @Test
    public void aFailedStageShowsItsResultAndRetries() {
        // The result screen is opened directly with failing extras, so no quiz has to run first.
        PassResultActivity result = open(PassResultActivity.class, new Intent().putExtra("region", 3).putExtra("position", 1)
                .putExtra("passResult", 1).putExtra("time", 12).putExtra("wrongNum", 2));
        assertEquals(R.raw.passfailure, sound());
        assertEquals(View.VISIBLE, result.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.rl_pass_success).getVisibility());
        assertEquals("错题数2", ((TextView) result.findViewById(R.id.tv_pass_num)).getText().toString());
        assertEquals("闯关耗时12秒", ((TextView) result.findViewById(R.id.tv_pass_recLen)).getText().toString());
        // Retry starts AnswerActivity on the same region and position, and finishes the result
        // screen so it does not stay on the back stack.
        result.findViewById(R.id.btn_goon_pass).performClick();
        Intent retry = next(AnswerActivity.class);
        assertEquals(3, retry.getIntExtra("region", 0));
        assertEquals(1, retry.getIntExtra("position", -1));
        assertTrue(result.isFinishing());
    }

    /** Continuing after a pass shows the next stage: within the region, or the next region's first. */
    @Test
    public void aPassedStageContinuesToTheNextStage() {
        // Each row holds region, position, expected next region and expected page. {1, 3} stays in
        // region 1 at page 4, while {1, 9}, {4, 4} and {7, 5} are expected to move to page 0 of
        // the following region.
        int[][] cases = {{1, 3, 1, 4}, {1, 9, 2, 0}, {4, 4, 5, 0}, {7, 5, 8, 0}};
        for (int[] c : cases) {
            PassResultActivity result = open(PassResultActivity.class, new Intent().putExtra("region", c[0])
                    .putExtra("position", c[1]).putExtra("passResult", 2).putExtra("time", 20));
            assertEquals(R.raw.passsuccess, sound());
            assertEquals(View.VISIBLE, result.findViewById(R.id.rl_pass_success).getVisibility());
            assertEquals("闯关耗时20秒", ((TextView) result.findViewById(R.id.tv_pass_recLen1)).getText().toString());
            result.findViewById(R.id.btn_goon_pass1).performClick();
            Intent show = next(PassShowActivity.class);
            assertEquals(c[2], show.getIntExtra("position", 0));
            assertEquals(c[3], show.getIntExtra("viewPager", -1));
            // Opening the show screen with the intent it received checks that the pager really
            // lands on the expected page.
            assertEquals(c[3], ((ViewPager) open(PassShowActivity.class, show).findViewById(R.id.vp_pass_show)).getCurrentItem());
        }
    }

    @Test
    public void theResultIsSharedToWeChatAndCounted() {
        // Share counts go to the server started here, and every request URL it receives is
        // recorded in StandIn.LOG.
        startServer();
        SharedPreferencesUtils.setUid(app, "u9");
        PassResultActivity result = open(PassResultActivity.class, new Intent().putExtra("passResult", 2).putExtra("region", 1));
        // Each tap on share opens a new sheet, so the latest popup is read after every tap before
        // one of its targets is tapped.
        for (int item : new int[]{R.id.weixinghaoyou, R.id.pengyouquan}) {
            result.findViewById(R.id.btn_study_share1).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        }
        // Two share taps are expected to log three requests: the PUACH category from the chat
        // share, and the APP category from both the chat and the circle share. The requests run in
        // the background, so the log is polled.
        assertTrue(waitFor(() -> StandIn.LOG.contains("www.api.example/user/share.php?uid=u9&category=PUACH&source=WX")
                && StandIn.LOG.contains("www.api.example/user/share.php?uid=u9&category=APP&source=WX")
                && StandIn.LOG.contains("www.api.example/user/share.php?uid=u9&category=APP&source=WX_CIRCLE")));
        // api is set off the test thread, so it is polled before use. The test expects it to
        // report the app as not installed.
        assertTrue(waitFor(() -> result.api != null));
        assertFalse(result.api.isWXAppInstalled());
    }
}
