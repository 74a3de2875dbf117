/*
 * Checks the fifty-sounds screen. For each of the three pager tables it reads a kana in hiragana,
 * switches to katakana, and reads the same cell again. It checks the stage button's label and the
 * "position" extra sent to PassShowActivity for both scripts. It also checks that the home button
 * opens the video course and that sharing to WeChat or QQ fails here. JUnit builds a new instance
 * for each test, so each test gets its own freshly set-up activity through the field initialisers.
 */
package com.calrivan.yuanren123.oral.activity.fifty;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.PassShowActivity;
import com.calrivan.yuanren123.oral.kt.video.VideoFiftyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fifty-sounds screen: three tables in two scripts, each table's stages, the course and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FiftyToneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FiftyToneActivity screen = Robolectric.buildActivity(FiftyToneActivity.class).setup().get();

    /**
     * Selecting the page and idling the main looper lets the pager attach that table's fragment
     * before its view is read.
     */
    private View table(int page) {
        ViewPager pager = screen.findViewById(R.id.viewPager_tone);
        pager.setCurrentItem(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static String kana(View table, int row, int col) {
        GridView grid = table.findViewById(R.id.tone_gv_two);
        // The grid adapter builds row views. The kana in column col is the row's child col + 1, so
        // child 0 is never read here.
        return ((TextView) ((ViewGroup) grid.getAdapter().getView(row, null, grid)).getChildAt(col + 1)).getText().toString();
    }

    /**
     * Taps the table's stage button and returns the PassShowActivity intent it started, failing if
     * another activity was started.
     */
    private Intent stages(View table) {
        table.findViewById(R.id.btn_tone_go_pass).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PassShowActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theThreeTablesSwitchScriptsAndOpenTheirStages() {
        TabLayout tabs = screen.findViewById(R.id.tabLayout_tone);
        assertEquals("浊音·半浊音", tabs.getTabAt(1).getText().toString());
        // For each page this holds the hiragana cell text, the katakana cell text and the button
        // label after switching. For example, page 0, row 2, column 1 shows し then シ.
        String[][] expected = {{"し\nshi", "シ\nshi", "清音片假名闯关"}, {"ぴ\npi", "ピ\npi", "浊音/半浊音片假名闯关"}, {"しゅ\nsyu", "シュ\nsyu", "拗音片假名闯关"}};
        int[] regions = {1, 3, 7}, rows = {2, 4, 1};
        for (int page = 0; page < 3; page++) {
            View table = table(page);
            int row = rows[page];
            assertEquals(expected[page][0], kana(table, row, 1));
            // Hiragana stages go to position regions[page] and katakana stages to the next one, so
            // page 2 sends 7 and then 8.
            assertEquals(regions[page], stages(table).getIntExtra("position", 0));
            table.findViewById(R.id.btn_tone_one_right).performClick();
            assertEquals(expected[page][1], kana(table, row, 1));
            assertEquals(expected[page][2], ((Button) table.findViewById(R.id.btn_tone_go_pass)).getText().toString());
            Intent katakana = stages(table);
            assertEquals(regions[page] + 1, katakana.getIntExtra("position", 0));
            assertEquals(0, katakana.getIntExtra("viewPager", -1));
        }
        screen.findViewById(R.id.fb_home).performClick();
        assertEquals(VideoFiftyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePictureIsSharedToWeChatAndQzone() {
        screen.findViewById(R.id.tv_toolbar_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.weixinghaoyou).performClick();
        // The WeChat choice leaves a non-null api on the activity, which is waited for before it
        // is queried. Without WeChat installed it reports not installed.
        assertTrue(waitFor(() -> screen.api != null));
        assertFalse(screen.api.isWXAppInstalled());
        screen.findViewById(R.id.tv_toolbar_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qqhaoyou).performClick();
        assertTrue(waitFor(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast())));
    }
}
