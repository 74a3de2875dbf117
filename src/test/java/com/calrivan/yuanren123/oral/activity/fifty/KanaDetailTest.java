/*
 * Checks the kana detail screens opened from the fifty-sounds tables. Each test taps a grid cell
 * in a fresh FiftyToneActivity and follows the started intent into the detail activity. It then
 * checks the title, picture and sound shown as script tabs, kana buttons and horns are tapped.
 * Every MediaPlayer created is recorded through a ShadowMediaPlayer listener, and played() checks
 * the last one. The first test also rotates the screen, and the second test draws one stroke on
 * the writing pad, clears it and closes it. LEGACY graphics mode is needed so that ShadowCanvas
 * records the paths checked at the end.
 */
package com.calrivan.yuanren123.oral.activity.fifty;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.view.new_code.NewDrawPenView;
import com.calrivan.yuanren123.oral.view.video.CommonVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A kana's detail: picture, stroke video, its sounds, the script tabs and the writing pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class KanaDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the shadows of created players in creation order, so the last entry is the most recent
     * sound.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Gives every media source a 100 ms duration and zero preparation delay, so preparing and
        // starting need no real file or wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The sound last played. */
    private int played() {
        // The most recent player must already be STARTED, otherwise the assertion fails. An empty
        // list throws IndexOutOfBoundsException.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        return last.getSourceResId();
    }

    private static int picture(View screen, int id) {
        // The shadow drawable reports the resource id it was loaded from, which lets the test
        // compare it with R.mipmap values.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the kana at row/col of a fifty-sounds table, in katakana when asked; returns the detail intent. */
    private Intent tapKana(int page, boolean katakana, int row, int col) {
        // Each call builds a new FiftyToneActivity, so a tap never depends on the script chosen by
        // an earlier call.
        ViewPager pager = Robolectric.buildActivity(FiftyToneActivity.class).setup().get().findViewById(R.id.viewPager_tone);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        View table = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        if (katakana) table.findViewById(R.id.btn_tone_one_right).performClick();
        GridView grid = table.findViewById(R.id.tone_gv_two);
        ((ViewGroup) grid.getAdapter().getView(row, null, grid)).getChildAt(col + 1).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touch(View pad, int action, float x, float y) {
        // Both the down time and the event time are the current uptime, with no meta state.
        pad.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aYouonKanaOpensItsRowWithPictureVideoSoundsAndScriptTabs() {
        // Taps page 2, in katakana, at row 1, column 2. The asserts show this starts
        // ReciteWordsFourActivity with id 1 and choose 0.
        Intent intent = tapKana(2, true, 1, 2);
        assertEquals(ReciteWordsFourActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", -1));
        assertEquals(0, intent.getIntExtra("choose", -1));
        // The controller is kept because the configuration changes below must go through it.
        ActivityController<ReciteWordsFourActivity> controller = Robolectric.buildActivity(ReciteWordsFourActivity.class, intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        assertEquals("シャ行", text(screen, R.id.tv_title));
        assertEquals("シュ", text(screen, R.id.rbt_two));
        assertEquals("syo", text(screen, R.id.tv_tone_y3));
        assertEquals(R.mipmap.e4, picture(screen, R.id.recite_iv));
        assertEquals(R.raw.h4, played());
        CommonVideoView video = screen.findViewById(R.id.common_videoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/c99165e7b7df33f80ebdc9799e7bc6e3.mp4"));
        screen.findViewById(R.id.recite_iv_horn).performClick();
        assertEquals(R.raw.j4, played());

        // Hiragana tab, then the second kana: the row stays in hiragana.
        screen.findViewById(R.id.rl_recite_ping_false).performClick();
        screen.findViewById(R.id.rbt_two).performClick();
        assertEquals(R.raw.h5, played());
        assertEquals(R.mipmap.f5, picture(screen, R.id.recite_iv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_recite_ping_true).getVisibility());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/c3dc67040e2463a43b9070ba4d9843b5.mp4"));
        screen.findViewById(R.id.recite_iv_horn).performClick();
        assertEquals(R.raw.i5, played());
        // Katakana tab again, then the third kana.
        screen.findViewById(R.id.rl_recite_pian_false).performClick();
        screen.findViewById(R.id.rbt_three).performClick();
        assertEquals(R.mipmap.e6, picture(screen, R.id.recite_iv));
        screen.findViewById(R.id.recite_iv_horn1).performClick();
        assertEquals(R.raw.h6, played());

        // A copy of the current configuration is set to landscape, which hides the toolbar and
        // lets the video fill the height. The same object is then set back to portrait, which
        // restores both.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
        assertTrue(video.getLayoutParams().height > 0);
    }

    @Test
    public void aPaRowKanaOpensItsDetailAndThePadDrawsAndClears() {
        // Taps page 1, in hiragana, at row 4, column 2. This opens ReciteWordsThreeActivity with
        // id 3 and choose 1, titled with the romaji pu.
        Intent intent = tapKana(1, false, 4, 2);
        assertEquals(ReciteWordsThreeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", -1));
        assertEquals(1, intent.getIntExtra("choose", -1));
        ReciteWordsThreeActivity three = Robolectric.buildActivity(ReciteWordsThreeActivity.class, intent).setup().get();
        View screen = three.getWindow().getDecorView();
        assertEquals("罗马音: pu", text(screen, R.id.tv_title));
        assertEquals(R.mipmap.a25, picture(screen, R.id.recite_iv));
        assertEquals(R.raw.a27, played());
        screen.findViewById(R.id.recite_iv_horn).performClick();
        assertEquals(R.raw.b27, played());
        // Switching the script tab changes both the picture (a25 to b27) and the horn's sound (b27
        // to c27).
        screen.findViewById(R.id.rl_recite_pian_false).performClick();
        assertEquals(R.mipmap.b27, picture(screen, R.id.recite_iv));
        screen.findViewById(R.id.recite_iv_horn).performClick();
        assertEquals(R.raw.c27, played());

        screen.findViewById(R.id.miniFab).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        NewDrawPenView pad = popup.getContentView().findViewById(R.id.draw_pen_view);
        // Draws one stroke from (10,10) to (60,80).
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 80);
        touch(pad, MotionEvent.ACTION_UP, 60, 80);
        // A fresh 100 x 100 canvas records exactly the paths drawn by this draw() call, here one.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        pad.draw(canvas);
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
        popup.getContentView().findViewById(R.id.btn_pop).performClick();
        // A new canvas is used after clearing, so paths recorded from the first draw cannot count.
        canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        pad.draw(canvas);
        assertFalse(shadowOf(canvas).hasDrawnPath());
        popup.getContentView().findViewById(R.id.iv_pop_close).performClick();
        assertFalse(popup.isShowing());
    }
}
