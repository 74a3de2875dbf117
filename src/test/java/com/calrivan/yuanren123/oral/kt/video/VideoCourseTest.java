/*
 * Runs the video course screens end to end under Robolectric against the TestSupport server. It
 * covers VideoFiftyActivity's chapter list with its info and notes lists, section playback, the
 * chapter test in TestActivity and VideoStudyActivity's lesson grid. open builds each activity
 * through setup and keeps its controller so tearDown can destroy it; chapters opens the chapter
 * screen and waits for its adapter. Results arrive asynchronously, so checks poll with waitFor,
 * and playback advances only when the main looper is idled forward in one-second steps.
 */
package com.calrivan.yuanren123.oral.kt.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.BarriersResultActivity;
import com.calrivan.yuanren123.oral.kt.video.test.TestActivity;
import com.calrivan.yuanren123.oral.kt.video.video.listener.VideoListener;
import com.calrivan.yuanren123.oral.kt.video.video.widget.CusIjkPlayer;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LessonApi;
import standin.StandIn;

import static com.calrivan.yuanren123.oral.TestSupport.startServer;
import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity opened in a test, destroyed in order by tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        startServer();
        SharedPreferencesUtils.setUid(app, "u10");
    }

    @After
    public void tearDown() {
        opened.forEach(ActivityController::destroy); // unregisters the chapter list from EventBus
    }

    /**
     * Points the given intent at the screen class, runs create, start, resume and visible through
     * setup, and remembers the controller.
     */
    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        opened.add(controller);
        return controller.get();
    }

    private ExpandableListView chapters() {
        // The adapter is set only after the chapter data has loaded, so the helper waits for it
        // instead of reading it at once.
        ExpandableListView list = open(new Intent(), VideoFiftyActivity.class).findViewById(R.id.video_one_exp_lv);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
        return list;
    }

    /**
     * A negative child index asks for the group header, any other value for that child row; both
     * are inflated fresh with no convertView.
     */
    private static View row(ExpandableListView list, int group, int child) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        return child < 0 ? a.getGroupView(group, false, null, list) : a.getChildView(group, child, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // The group is expanded first because a child has a flat list position only while its
        // group is open. The click then goes through the list's child-click handling, as a user
        // tap would.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private static boolean logged(String request) {
        synchronized (StandIn.LOG) {
            return StandIn.LOG.contains(request);
        }
    }

    @Test
    public void courseListsChaptersSectionsLessonInfoAndNotes() {
        ExpandableListView list = chapters();
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("第一章 清音", text(row(list, 0, -1), R.id.label_group_normal));
        // chapter 2: its time has come and chapter 1's test is passed; chapter 3: neither
        assertEquals(R.mipmap.icon_unlocking, icon(row(list, 1, -1), R.id.iv_item_group_lock));
        assertEquals(R.mipmap.icon_video_lock, icon(row(list, 2, -1), R.id.iv_item_group_lock));
        View section = row(list, 0, 0);
        // The first section's name, its 02:05 duration and its played label are joined so a single
        // assertion reports all three.
        assertEquals("あ行 02:05 已播完", text(section, R.id.tv_video_item_child_name) + " "
                + text(section, R.id.tv_video_item_child_time) + " " + text(section, R.id.tv_video_item_child_played));
        assertEquals("42 未学习", text(row(list, 0, 1), R.id.tv_video_item_child_time) + " " + text(row(list, 0, 1), R.id.tv_video_item_child_played));
        // Chapter 2 is unlocked, but its second section is still locked.
        assertEquals(R.mipmap.icon_video_lock, icon(row(list, 1, 1), R.id.iv_video_item_child_lock));
        Activity screen = (Activity) list.getContext();
        RecyclerView info = screen.findViewById(R.id.rv_frag_video), notes = screen.findViewById(R.id.rv_video_frag_three);
        // The info and notes lists fill after the chapters, so the test waits for three info rows
        // and four note rows.
        assertTrue(waitFor(() -> info.getChildCount() == 3 && notes.getChildCount() == 4));
        assertEquals("从零开始学五十音：平假名、片假名的读音和写法", text(info.getChildAt(0), android.R.id.text2));
        assertEquals("解锁的小节才能播放", text(notes.getChildAt(0), android.R.id.text1));
    }

    @Test
    public void unlockedSectionPlaysToItsEndAndTheListReloadsWithTheSessionKept() {
        ExpandableListView list = chapters();
        // The session cookie is stored in preferences once a request has returned; it is kept to
        // show that the later reload reuses it.
        assertTrue(waitFor(() -> SharedPreferencesUtils.getCookies(app).startsWith("PHPSESSID=")));
        String cookie = SharedPreferencesUtils.getCookies(app);
        // Chapter 2's second section is locked, so the click only toasts.
        click(list, 1, 1);
        assertEquals("当前视频还未解锁，请先学习上一个", ShadowToast.getTextOfLatestToast());
        // The first section's view count before playback, compared after the video has ended.
        int views = Integer.parseInt(text(row(list, 0, 0), R.id.tv_video_item_child_number));
        click(list, 0, 0);
        // Playback is confirmed by the video URL appearing in the request log.
        assertTrue(waitFor(() -> logged("www.lessons.example/video/301.mp4")));
        // the player stand-in ends a video a second after it starts; its end posts the MessageEvent
        assertTrue(waitFor(() -> {
            // Each poll moves the main looper one second on, so the end of playback can fire and
            // refresh the list; polling stops once the count has risen by one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text(row(list, 0, 0), R.id.tv_video_item_child_number).equals(String.valueOf(views + 1));
        }));
        // The cookie has one recorded session and the stored cookie is unchanged, so the reload
        // kept the same session.
        assertEquals(1, (int) LessonApi.SESSIONS.get(cookie));
        assertEquals(cookie, SharedPreferencesUtils.getCookies(app));
    }

    @Test
    public void chapterTestOpensOnlyWhenAllItsSectionsAreUnlocked() {
        ExpandableListView list = chapters();
        Activity screen = (Activity) list.getContext();
        // Chapter 1's test link starts TestActivity with the chapter id 201.
        row(list, 0, -1).findViewById(R.id.tv_item_group_test).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals("201", test.getStringExtra("id"));
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        for (int chapter = 1; chapter <= 2; chapter++) { // a locked section; no sections
            // Toasts are cleared each round so the assertion sees the toast from this tap and not
            // the one before.
            ShadowToast.reset();
            row(list, chapter, -1).findViewById(R.id.iv_item_group_test).performClick();
            assertEquals("请先学习完本章所有视频再来闯关", ShadowToast.getTextOfLatestToast());
        }
        // The courseware link starts an activity for the PDF URL, which the test looks up on the
        // application's shadow.
        row(list, 0, -1).findViewById(R.id.tv_item_group_download).performClick();
        assertEquals("https://pages.example/lesson/201.pdf", shadowOf(app).getNextStartedActivity().getDataString());
        // Chapter 2 has no courseware, so its download only toasts.
        row(list, 1, -1).findViewById(R.id.iv_item_group_download).performClick();
        assertEquals("本章暂无课件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lessonGridHandsAnOpenLessonToItsHostKeepsTheLastOneAndLocksTheRest() {
        SharedPreferencesUtils.setVideo(app, 0); // as home does before it starts the course
        VideoStudyActivity screen = open(new Intent(), VideoStudyActivity.class);
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // The lessons are split over two pages: 50 on the first, and 46 on the second starting at
        // lesson 51.
        GridView one = pages.get(0).getView().findViewById(R.id.gv_video), two = pages.get(1).getView().findViewById(R.id.gv_video);
        assertEquals(50, one.getAdapter().getCount());
        // With progress 0, positions 0 and 2 are open and position 3 is locked.
        assertEquals("false false true", locked(one, 0) + " " + locked(one, 2) + " " + locked(one, 3));
        assertEquals("51 46", ((TextView) view(two, 0).findViewById(R.id.tv_item_video)).getText() + " " + two.getAdapter().getCount());
        // Tapping position 1 starts lesson 2, as the log check below confirms.
        one.performItemClick(null, 1, 1);
        List<String> heard = new ArrayList<>(); // what the player reports to the host, which it still gets
        ((CusIjkPlayer) screen.findViewById(R.id.cus_video_player)).setVideoListener((VideoListener) Proxy.newProxyInstance(
                VideoListener.class.getClassLoader(), new Class<?>[]{VideoListener.class}, (p, m, args) -> {
                    // Each callback name is recorded and the call is passed on to the activity,
                    // which implements VideoListener.
                    heard.add(m.getName());
                    return m.invoke(screen, args);
                }));
        // Idled in one-second steps until the player reports the end.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return heard.contains("onCompletion");
        }));
        assertEquals(Arrays.asList("onPrepared", "onCompletion"), heard);
        assertTrue(logged("www.lessons.example/lesson/video/2.mp4"));
        // Finishing lesson 2 stores progress 1 and shows its finished marker (visibility 0 is
        // View.VISIBLE).
        assertEquals(1, SharedPreferencesUtils.getVideo(app));
        assertEquals(0, view(one, 1).findViewById(R.id.iv_item_video).getVisibility());
        // Lesson 51 is locked, so tapping it only toasts.
        two.performItemClick(null, 0, 0);
        assertEquals("该课程尚未解锁", ShadowToast.getTextOfLatestToast());
        assertTrue(locked(two, 0)); // every lesson from 51 is locked
        // A second screen opened now shows lesson 51's marker as visible, and after that the
        // stored progress reads 51.
        VideoStudyActivity again = open(new Intent(), VideoStudyActivity.class);
        GridView kept = again.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.gv_video);
        assertEquals(0, view(kept, 0).findViewById(R.id.iv_item_video).getVisibility());
        assertEquals(51, SharedPreferencesUtils.getVideo(app));
    }

    /** Runs chapter 1's 闯关 from its list, the first answer right or wrong, the second right; returns the grade. */
    private String chapterTest(boolean firstRight) {
        // Starts from a fresh chapter list and opens TestActivity with the exact intent that the
        // test link started, so the stage gets the same extras.
        ExpandableListView list = chapters();
        row(list, 0, -1).findViewById(R.id.tv_item_group_test).performClick();
        TestActivity stage = open(shadowOf((Activity) list.getContext()).getNextStartedActivity(), TestActivity.class);
        RecyclerView options = stage.findViewById(R.id.rv_barriers);
        for (int option : new int[]{firstRight ? 0 : 2, 1}) { // 「あ」: a (A), not u; 「か」: ka (B)
            // Each question's four options load asynchronously, so the test waits for them before
            // tapping.
            assertTrue(waitFor(() -> options.getChildCount() == 4));
            options.getChildAt(option).findViewById(R.id.rl_barriers_adapter).performClick();
            // The looper is drained and then moved one second on, letting the answer be handled
            // and the stage move on.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The stage either shows the second question, numbered 2、, or has finished after the
            // last answer.
            assertTrue(waitFor(() -> stage.isFinishing() || text(stage.getWindow().getDecorView(), R.id.tv_barriers_question).startsWith("2、")));
        }
        assertTrue(waitFor(stage::isFinishing));
        assertEquals("章节闯关（章节 201）", text(stage.getWindow().getDecorView(), R.id.tv_barriers_title));
        // The result screen gets the grade as a string: one right answer of two gives 50, and both
        // right give 100.
        Intent result = shadowOf(stage).getNextStartedActivity();
        assertEquals(BarriersResultActivity.class.getName(), result.getComponent().getClassName());
        return result.getStringExtra("grade");
    }

    @Test
    public void chapterTestGradeDecidesWhetherTheNextChapterOpens() {
        SharedPreferencesUtils.setUid(app, "u17");
        // A grade of 50 leaves chapter 2 locked, and a later 100 unlocks it.
        assertEquals("50", chapterTest(false));
        assertEquals(R.mipmap.icon_video_lock, icon(row(chapters(), 1, -1), R.id.iv_item_group_lock));
        assertEquals("100", chapterTest(true));
        assertEquals(R.mipmap.icon_unlocking, icon(row(chapters(), 1, -1), R.id.iv_item_group_lock));
    }

    private static View view(GridView grid, int position) {
        // Builds a fresh cell without a convertView, so it reflects the adapter's current state.
        ListAdapter adapter = grid.getAdapter();
        return adapter.getView(position, null, grid);
    }

    private static boolean locked(GridView grid, int position) {
        // A lesson counts as locked when its lock image is visible.
        return view(grid, position).findViewById(R.id.iv_video_lock).getVisibility() == View.VISIBLE;
    }
}
