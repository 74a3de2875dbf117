/*
 * Robolectric tests for a level's stage list (SelectiveClearanceActivity) and a stage's quiz
 * (BarriersActivity), run against the server from TestSupport.startServer. The answers, grades and
 * error-book entries that the screens post are read back through the LevelApi maps, keyed by uid.
 * Data loads in the background, so every check on loaded content polls with waitFor. Answer and
 * next-question delays are driven by idling the main looper.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.model.SelectiveBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.LevelApi;
import standin.StandIn;

/** A level's stages and their quiz: the list, the category picker, answers marked and posted, the result. */
@RunWith(RobolectricTestRunner.class)
public class StagesTest {
    /**
     * A fresh uid per test, derived from nanoTime, keeps server-side answers, grades and unlocked
     * stages from one test out of the next.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = "levels-stage-" + System.nanoTime();
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids in the activity's window are found the same way as ids
     * in a row.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Adapter positions count the header, so position 0 is not a stage. The first stage sits at
     * position 1.
     */
    private static SelectiveBean.RvBean.BarriersDataBean stage(ListView list, int i) {
        return (SelectiveBean.RvBean.BarriersDataBean) list.getAdapter().getItem(i);
    }

    @Test
    public void aLevelShowsItsStagesThePickerFiltersThemAndAnOpenStageStartsItsQuiz() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectiveClearanceActivity.class)
                .putExtra("level", "N3").putExtra("cid", 2);
        SelectiveClearanceActivity a = Robolectric.buildActivity(SelectiveClearanceActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_selective);
        // The header is added only once the stages have loaded, so its presence shows the list is
        // filled.
        assertTrue(TestSupport.waitFor(() -> list.getHeaderViewsCount() == 1));
        assertEquals(7, list.getCount()); // header, stages 5..1 (shown last first), footer
        // Stages are listed from the last one down. Position 1 is stage 5, and "Y" is the flag of
        // a locked stage.
        assertEquals("第5关", stage(list, 1).getTitle());
        assertEquals("Y", stage(list, 1).getLimit_flag());
        assertEquals("第4关", text(a, R.id.tv_selective_number)); // the highest open stage
        // With stages 5 to 1 at positions 1 to 5, the highest open stage, 4, is at position 2, and
        // the go button scrolls the list there.
        a.findViewById(R.id.btn_head_go).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 2)); // past the header

        // passing stage 1 opens stage 2 once the list hears the stage is complete
        assertEquals("Y", stage(list, 4).getLimit_flag());
        // Finishes stage 1 on the server through ErrorBookTest's helper. The list reloads only
        // when it receives the "barriersComplete" local broadcast, so stage 2 (position 4) unlocks
        // only after that broadcast.
        ErrorBookTest.finishStage(uid, "1", "100", "", "101", "A", "102", "D");
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("barriersComplete"));
        assertTrue(TestSupport.waitFor(() -> "N".equals(stage(list, 4).getLimit_flag())));

        a.findViewById(R.id.iv_selective_down).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        RecyclerView categories = picker.getContentView().findViewById(R.id.rv_pop_selective);
        // The popup's rows are created and bound by hand rather than waiting for its layout. A
        // single holder is reused, so after the second bind it shows row 1.
        RecyclerView.ViewHolder row = categories.getAdapter().createViewHolder(categories, 0);
        categories.getAdapter().bindViewHolder(row, 0);
        // Row 0 shows its passed-over-total stage count, "1/3关".
        assertEquals("1/3关", text(row.itemView, R.id.tv_item_selective_pass));
        categories.getAdapter().bindViewHolder(row, 1);
        assertEquals("动词", text(row.itemView, R.id.tv_item_selective_title));
        // The holder is bound to row 1 at this point, so the tap picks that category. The list is
        // expected to shrink to that category's two stages.
        row.itemView.performClick();
        assertTrue(TestSupport.waitFor(() -> !picker.isShowing()));
        assertEquals(4, list.getCount()); // header, stages 5 and 4, footer

        // Rows come from the adapter's getView, so taps go through its listeners. Position 1 is
        // stage 5, which is locked, so nothing starts.
        View locked = list.getAdapter().getView(1, null, list);
        locked.findViewById(R.id.fl_item_selective).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Position 2 is stage 4, which is open, so it starts the quiz with the stage id and title
        // as extras.
        list.getAdapter().getView(2, null, list).findViewById(R.id.fl_item_selective).performClick();
        Intent quiz = shadowOf(a).getNextStartedActivity();
        assertEquals(BarriersActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("4", quiz.getStringExtra("id"));
        assertEquals("第4关", quiz.getStringExtra("title"));
    }

    /** Taps option i of the shown question, after the options are laid out. */
    private static void tap(RecyclerView rv, int count, int i) {
        // Options are laid out after the question loads, so the helper waits for the exact count
        // first. It then idles so that work posted by the click runs before the caller asserts.
        assertTrue(TestSupport.waitFor(() -> rv.getChildCount() == count));
        rv.getChildAt(i).findViewById(R.id.rl_barriers_adapter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BarriersActivity quiz(String id) {
        // Passes the same id and title extras that the stage list sends, for example "1" and
        // "第1关".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarriersActivity.class).putExtra("id", id).putExtra("title", "第" + id + "关");
        return Robolectric.buildActivity(BarriersActivity.class, intent).setup().get();
    }

    @Test
    public void aQuizMarksEachAnswerPostsItAndTheLastOpensTheResult() {
        BarriersActivity a = quiz("1");
        RecyclerView rv = a.findViewById(R.id.rv_barriers);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_barriers_question).equals("1、毎日___を飲みます。")));
        assertEquals("总题量：2道", text(a, R.id.tv_barriers_all_number));
        // Option 0 is the right answer to the first question of stage 1, so the right sound is
        // expected.
        tap(rv, 4, 0);
        assertEquals(R.raw.right, shadowOf(a).getNextStartedService().getIntExtra("musicId", 0));
        // One second of looper time triggers the move to the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_barriers_question).equals("2、あの___は高いです。")));
        // Each answer is posted as soon as it is given, keyed by uid and question id. Question 101
        // received "A".
        assertEquals("A", LevelApi.ANSWERS.get(uid + "/101"));
        // option C is empty, so the shown third option is D, the right one
        tap(rv, 3, 2);
        // The chosen right option is marked with white text.
        assertEquals("ビル", text(rv.getChildAt(2), R.id.tv_barriers_answer));
        assertEquals(0xffffffff, ((TextView) rv.getChildAt(2).findViewById(R.id.tv_barriers_answer)).getCurrentTextColor());
        assertEquals(R.raw.right, shadowOf(a).getNextStartedService().getIntExtra("musicId", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.waitFor(a::isFinishing));
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(BarriersResultActivity.class.getName(), result.getComponent().getClassName());
        // Grade "100" and the per-question answer list [1, 1] mean both answers were right. The
        // "data" extra carries the loaded questions on to the result screen.
        assertEquals("100", result.getStringExtra("grade"));
        assertEquals(Arrays.asList(1, 1), result.getIntegerArrayListExtra("answer"));
        assertTrue(result.getStringExtra("data").contains("questions_data"));
        assertEquals("D", LevelApi.ANSWERS.get(uid + "/102"));
        // The grade is stored on the server under uid and stage id once the last question is
        // answered.
        assertEquals("100", LevelApi.GRADES.get(uid + "/1"));
    }

    @Test
    public void aWrongAnswerMarksBothOptionsAndGoesToTheErrorBook() {
        BarriersActivity a = quiz("2");
        RecyclerView rv = a.findViewById(R.id.rv_barriers);
        tap(rv, 4, 0); // right is B
        assertEquals(R.raw.wrong, shadowOf(a).getNextStartedService().getIntExtra("musicId", 0));
        // After a wrong tap, the right option (row 1) and the tapped option (row 0) both turn
        // white, while the other rows stay black.
        assertTrue(TestSupport.waitFor(() -> ((TextView) rv.getChildAt(1).findViewById(R.id.tv_barriers_answer)).getCurrentTextColor() == 0xffffffff));
        assertEquals(0xffffffff, ((TextView) rv.getChildAt(0).findViewById(R.id.tv_barriers_answer)).getCurrentTextColor());
        assertEquals(0xff000000, ((TextView) rv.getChildAt(2).findViewById(R.id.tv_barriers_answer)).getCurrentTextColor());
        tap(rv, 4, 3); // taps before the next question count for nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second question appears only after the one-second delay, and its text starts with
        // "2、".
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_barriers_question).startsWith("2、")));
        tap(rv, 4, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.waitFor(a::isFinishing));
        Intent result = shadowOf(a).getNextStartedActivity();
        // One of two answers right gives grade "50" and answer list [0, 1]. The missed question
        // 103 is filed in stage 2's error book for this uid.
        assertEquals("50", result.getStringExtra("grade"));
        assertEquals(Arrays.asList(0, 1), result.getIntegerArrayListExtra("answer"));
        assertEquals("A", LevelApi.ANSWERS.get(uid + "/103"));
        assertEquals(new ArrayList<>(Arrays.asList("103")), new ArrayList<>(LevelApi.ERRORS.get(uid).get("2")));
    }

    @Test
    public void aListeningQuestionLoadsAndPlaysItsAudio() {
        BarriersActivity a = quiz("7");
        RecyclerView rv = a.findViewById(R.id.rv_barriers);
        // While the clip plays, the animated icon is shown and the static play icon is hidden. The
        // clip's URL has to appear in the server log.
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.iv_barriers_play_gif).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.iv_barriers_play).getVisibility());
        assertTrue(StandIn.LOG.contains("www.api.example/questions/listen/111.mp3"));
        assertTrue(TestSupport.waitFor(() -> rv.getChildCount() == 4));
        assertEquals("3", text(rv.getChildAt(2), R.id.tv_barriers_answer)); // empty options show their number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // played to the end
        // Once playback ends, the two icons swap back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_barriers_play).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_barriers_play_gif).getVisibility());
    }
}
