/*
 * Runs MainTwoActivity under Robolectric against the server that TestSupport.startServer starts
 * before each test. The tests check what the home tab shows, how the bottom menu swaps fragments,
 * the two-press back rule, pull-to-refresh and where each home entry leads. Each test stores a uid
 * through launch and then builds the activity. Answers arrive off the main thread, so assertions
 * poll with TestSupport.waitFor, and the main looper is idled so posted UI work runs. Started
 * activities are popped one at a time from the application shadow's queue with next, so each click
 * that opens a screen is matched by exactly one next call, in the same order.
 */
package com.calrivan.yuanren123.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.activity.card.CardActivity;
import com.calrivan.yuanren123.oral.activity.clock.ClockWordActivity;
import com.calrivan.yuanren123.oral.activity.fifty.FiftyToneActivity;
import com.calrivan.yuanren123.oral.activity.oral.OralActivity;
import com.calrivan.yuanren123.oral.activity.pass.SelectiveClearanceActivity;
import com.calrivan.yuanren123.oral.activity.plan.PlanActivity;
import com.calrivan.yuanren123.oral.activity.review.HomeReviewActivity;
import com.calrivan.yuanren123.oral.activity.search.SearchActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.activity.wordbook.UpWordBookActivity;
import com.calrivan.yuanren123.oral.activity.wordbook.UpWordBookTwoActivity;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.fragment.circle.CircleFragment;
import com.calrivan.yuanren123.oral.fragment.home.FragmentHome;
import com.calrivan.yuanren123.oral.fragment.home.FragmentMy;
import com.calrivan.yuanren123.oral.kt.video.VideoStudyActivity;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;

import standin.StandIn;
import standin.WordBookApi;

/** The start: main screen with its bottom menu, the home tab's plan card and entries. */
@RunWith(RobolectricTestRunner.class)
public class MainTwoActivityTest {
    /**
     * The Robolectric application. The activities under test share its preferences and its queue
     * of started activities, and the tests read both through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Runs before every test, so the server is up before any activity sends a request.
        TestSupport.startServer();
    }

    /**
     * Writes the uid before the activity is built, so the first requests made in onCreate already
     * carry it.
     */
    private ActivityController<MainTwoActivity> launch(String uid) {
        // commit writes synchronously, unlike apply, so the value is on disk before setup reads
        // it.
        app.getSharedPreferences("Uid", 0).edit().putString("Uid", uid).commit();
        SharedPreferencesUtils.setIsNewUser(app); // past the first run's guide
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // home fragment exists when this returns.
        return Robolectric.buildActivity(MainTwoActivity.class).setup();
    }

    @Test
    public void launchShowsThePlanCardAndStoresContactsOnEachResume() throws Exception {
        ActivityController<MainTwoActivity> controller = launch("e1ffdd44afcbb9f3ac7f35ace7fa3ae6a2412a66");
        MainTwoActivity main = controller.get();
        // The plan arrives asynchronously, so the book name is polled. The next two fields are
        // read directly because the same answer fills them.
        assertTrue(TestSupport.waitFor(() -> "N5核心词汇".equals(text(main, R.id.tv_frag_home_book_name))));
        assertEquals("10", text(main, R.id.tv_words_number));
        assertEquals("0/12", text(main, R.id.tv_progress_home));
        // The contact details are written to preferences, not to a view, so the test polls
        // SharedPreferencesUtils until the first answer has been stored.
        assertTrue(TestSupport.waitFor(() -> "400-800-1234".equals(SharedPreferencesUtils.getContactMobile(app))));
        assertEquals("nihongo_study", SharedPreferencesUtils.getContactWx(app));
        // Changes the contact record on the server. The finally block puts the old mobile back so
        // later tests that read it still see the seeded value.
        StandIn.seed("contact").addProperty("mobile", "400-000-0000");
        try {
            // A pause followed by a resume must fetch the contact again. Seeing the new number
            // proves the fetch happens on each resume, not only on create.
            controller.pause().resume();
            assertTrue(TestSupport.waitFor(() -> "400-000-0000".equals(SharedPreferencesUtils.getContactMobile(app))));
        } finally {
            StandIn.seed("contact").addProperty("mobile", "400-800-1234");
        }
    }

    @Test
    public void bottomMenuSwitchesTabsAndARecreationKeepsOneOfEach() {
        ActivityController<MainTwoActivity> controller = launch("home-tabs");
        BottomNavigationView navigation = controller.get().findViewById(R.id.navigation);
        // Selecting an item fires the menu's listener. The main looper is then idled so the
        // fragment transaction it commits has run before the check.
        navigation.setSelectedItemId(R.id.navigation_circle);
        shadowOf(Looper.getMainLooper()).idle();
        // shown needs the fragment to be added and not hidden, so this checks that the circle tab
        // is visible and the home tab is hidden.
        assertTrue(shown(controller.get(), CircleFragment.class) && !shown(controller.get(), FragmentHome.class));
        // Picking the already selected item must leave the fragments as they are. No idle is
        // needed, because the next selection is asserted anyway.
        navigation.setSelectedItemId(R.id.navigation_circle); // a reselect changes nothing
        navigation.setSelectedItemId(R.id.navigation_more);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get(), FragmentMy.class) && !shown(controller.get(), CircleFragment.class));
        // Recreation destroys the activity and builds a new one from saved state, and the fragment
        // manager restores its fragments. A count of exactly one FragmentHome proves the new
        // activity reuses the restored fragment instead of adding a second one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentHome).count());
        // The tab selected before recreation must still be the one showing afterwards.
        assertTrue(shown(controller.get(), FragmentMy.class) && !shown(controller.get(), FragmentHome.class));
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get(), FragmentHome.class) && !shown(controller.get(), FragmentMy.class));
    }

    @Test
    public void backOnceShowsTheHintTwiceWithinTwoSecondsExits() {
        MainTwoActivity main = launch("home-back").get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is handled with a return of false. It only shows the hint toast and
        // leaves the activity running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The current manager is saved and restored in the finally block, so other tests in the
        // same JVM keep their normal exit behaviour.
        SecurityManager saved = System.getSecurityManager();
        // This manager allows every permission check, so nothing else is blocked, but it throws
        // from checkExit. System.exit consults checkExit before stopping the JVM, so the exception
        // unwinds out of onKeyDown instead of ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // The second press comes well inside two seconds of the first, so it takes the exit
            // path. Reaching fail means exit was never attempted.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            // By the time exit is attempted, the activity has already been asked to finish.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(saved);
        }
    }

    @Test
    public void pullToRefreshReloadsThePlan() throws Exception {
        MainTwoActivity main = launch("home-refresh").get();
        // the first load has answered before the plan changes, so it can't land after the refresh
        assertTrue(TestSupport.waitFor(() -> StandIn.LOG.stream().anyMatch(l -> l.contains("getNewPlanning.php?uid=home-refresh")) && Parts.httpIdle()));
        shadowOf(Looper.getMainLooper()).idle();
        // This uid starts with no plan on the server, so the book name is still empty after the
        // first load.
        assertEquals("", text(main, R.id.tv_frag_home_book_name));
        // Seeds a plan for this uid on the server: book 1, a count of 4, with isset set to 1.
        post("learn/setDayWords.php", "data=" + URLEncoder.encode("[{\"uid\":\"home-refresh\",\"bid\":\"1\",\"count\":4,\"isset\":1}]", "UTF-8"));
        ((FragmentHome) main.getSupportFragmentManager().findFragmentByTag("0")).onRefresh();
        // The refresh is given one second of looper time so any delayed work it posts can run
        // before the polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.waitFor(() -> "N5核心词汇".equals(text(main, R.id.tv_frag_home_book_name))));
        // The words number now shows the seeded count of 4, which proves the screen shows the plan
        // from the refresh and not the earlier empty one.
        assertEquals("4", text(main, R.id.tv_words_number));
        assertEquals("3", text(main, R.id.tv_frag_home_day));
    }

    @Test
    public void homeEntriesOpenTheirScreensOrTheTip() {
        // The permission is granted before launch, so the activity holds it from its first
        // lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTwoActivity main = launch("e1ffdd44afcbb9f3ac7f35ace7fa3ae6a2412a66").get();
        // Waits until both the music row and the advert name are filled. The clicks below depend
        // on content that loads asynchronously.
        assertTrue(TestSupport.waitFor(() -> text(main, R.id.tv_home_music_name2).length() > 0 && text(main, R.id.tv_home_adv_name).length() > 0));
        // This array and screens are parallel: a click on ids[i] must start screens[i].
        int[] ids = {R.id.btn_home_review, R.id.iv_change_plan, R.id.tv_card_study, R.id.btn_home_card, R.id.btn_home_word_book,
                R.id.tv_home_frag_title1, R.id.tv_brilliant_video, R.id.tv_fifty_tone, R.id.tv_at_eight_thirty};
        Class<?>[] screens = {HomeReviewActivity.class, PlanActivity.class, ClockWordActivity.class, CardActivity.class, UpWordBookActivity.class,
                UpWordBookTwoActivity.class, OralActivity.class, FiftyToneActivity.class, VideoStudyActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // next pops the oldest started intent. Each click must therefore start exactly one
            // activity, or every later pair in the loop would be misaligned.
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        ViewPager levels = main.findViewById(R.id.vp_home_pass);
        // Only pages the ViewPager has already created are children, so the matching level page
        // must be among them. The training button is clicked on the page whose label matches.
        for (int i = 0; i < levels.getChildCount(); i++) {
            if ("N3真题闯关".equals(text(levels.getChildAt(i), R.id.tv_home_item_training))) {
                levels.getChildAt(i).findViewById(R.id.tv_item_training1).performClick();
            }
        }
        Intent stage = next();
        assertEquals(SelectiveClearanceActivity.class.getName(), stage.getComponent().getClassName());
        // The stage intent carries the level name as a string and cid as an int. The default of 0
        // would show up if the extra were missing.
        assertEquals("N3", stage.getStringExtra("level"));
        assertEquals(2, stage.getIntExtra("cid", 0));
        ((ViewPager) main.findViewById(R.id.vp_home)).getChildAt(0).performClick();
        Intent article = next();
        assertEquals(WebViewTwoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("id"));
        // The first music row opens a screen whose head extra is the title shown in that row.
        main.findViewById(R.id.rl_home_music1).performClick();
        Intent music = next();
        assertEquals("听音乐学日语", music.getStringExtra("title"));
        String head = music.getStringExtra("head");
        assertEquals(text(main, R.id.tv_home_music_name1), head);
        // The id extra must be the id of the WordBookApi.NEWS entry with the same title.
        // findFirst().get() throws if no entry has that title.
        assertEquals(WordBookApi.NEWS.stream().filter(n -> head.equals(n.get("title").getAsString())).findFirst().get().get("id").getAsString(),
                music.getStringExtra("id"));

        // last holds the popup from the previous click. assertNotSame then proves each entry opens
        // a new popup instead of reshowing the old one.
        PopupWindow last = null;
        for (int id : new int[]{R.id.tv_word_book, R.id.fl_home_early_reading, R.id.rl_small_class_study, R.id.rl_home_appointment,
                R.id.tv_clock_word, R.id.tv_pass_through, R.id.rl_home_all, R.id.tv_talk}) {
            main.findViewById(id).performClick();
            PopupWindow tip = shadowOf(app).getLatestPopupWindow();
            assertNotSame(last, tip);
            // Each of these entries shows a tip popup with an OK button instead of opening a
            // screen.
            assertTrue(tip.isShowing() && tip.getContentView().findViewById(R.id.btn_tip_ok) != null);
            tip.dismiss();
            last = tip;
        }
        // A null here proves that none of the tip entries started an activity and that every
        // earlier intent was consumed.
        assertEquals(null, next());
    }

    @Test
    public void startUsesTheBidOfTheLoadedPlanAndTheSearchBoxOpensTheResults() {
        // Marks the words of book 1 as complete before launch. Start can only open
        // NewStrengthenActivity if the plan loaded for this uid carries that same bid.
        SharedPreferencesUtils.setIsCompleteWords(app, true, "1");
        MainTwoActivity main = launch("e1ffdd44afcbb9f3ac7f35ace7fa3ae6a2412a66").get();
        // Start is only clicked once the plan has loaded, so the click sees the plan's bid and not
        // an empty one.
        assertTrue(TestSupport.waitFor(() -> "N5核心词汇".equals(text(main, R.id.tv_frag_home_book_name))));
        main.findViewById(R.id.btn_home_start).performClick();
        assertEquals(NewStrengthenActivity.class.getName(), next().getComponent().getClassName());

        main.findViewById(R.id.rl_home_search).performClick();
        // Idling lets the dialog fragment's show transaction commit, so findFragmentByTag finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        View box = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SearchFragment")).getDialog().getWindow().getDecorView();
        // find returns the first EditText and the first Button in depth-first order, which in this
        // dialog are the search box and its submit button.
        find(box, EditText.class).setText("水");
        find(box, Button.class).performClick();
        Intent search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The typed text is passed on unchanged as the key extra.
        assertEquals("水", search.getStringExtra("key"));
    }

    /**
     * Looks only at the first fragment of the given type. It returns false when none is
     * registered, so a missing tab counts as not shown.
     */
    private static boolean shown(MainTwoActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isAdded() && !f.isHidden();
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sends a form-encoded POST to the same host the app talks to. The 200 check stops the test at
     * the seeding step if the server refuses the write.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.api.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is encoded as UTF-8, which matches the charset used to URL-encode the JSON.
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Returns null once every started intent has been popped, which the entry test relies on at
     * its end.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the activity has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
