/*
 * Checks the daily word screen end to end: the newest article goes in the header and the rest go
 * in the list. Adding a newer article and pulling down moves it into the header. Scrolling to the
 * end twice sends two more push-page requests. A row and the header each open the article view,
 * and the QQ share reports failure. The helper rows() lays the list out before it reads children,
 * because a RecyclerView only creates child views during layout. The helper pushes() counts
 * matching entries in StandIn.LOG so that loads of older pages can be detected.
 */
package com.calrivan.yuanren123.oral.activity.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.google.gson.JsonObject;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.WordBookApi;

@RunWith(RobolectricTestRunner.class)
public class ClockWordTest {

    /** Lays the list out (600 px high) and returns the article rows' titles. */
    private static List<String> rows(RecyclerView rv) {
        // A RecyclerView has no child views until it is measured and laid out, so both 600 px
        // exact specs are applied first. The later calls that ignore the result use this only for
        // the layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 600);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children that lack the title view are skipped, so the returned index need not match
            // the child index used for clicks below.
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_item_name_clock);
            if (t != null) titles.add(t.getText().toString());
        }
        return titles;
    }

    private static int pushes() {
        int n = 0;
        // A copy of StandIn.LOG is iterated, so entries appended while counting cannot disturb the
        // loop. Only requests for getNewsList.php that carry dir=push are counted.
        for (String request : new ArrayList<>(StandIn.LOG)) if (request.contains("getNewsList.php") && request.contains("dir=push")) n++;
        return n;
    }

    @Test
    public void listsArticlesRefreshesLoadsOlderOnesOpensAndShares() throws Exception {
        TestSupport.startServer();
        Activity clock = Robolectric.buildActivity(ClockWordActivity.class).setup().get();
        RecyclerView rv = clock.findViewById(R.id.xre_clock);
        TextView head = clock.findViewById(R.id.tv_head_name);
        assertTrue(TestSupport.waitFor(() -> head.getText().toString().endsWith("第14期：动物名称")));
        assertEquals("每天打卡记单词 |  第13期：方位词", rows(rv).get(0));
        // The expected count 10 - 1 + 1 evaluates to 10 adapter items. After the refresh and the
        // first older page it becomes 1 + 9 + 5 = 15.
        assertEquals(10 - 1 + 1, rv.getAdapter().getItemCount());

        // a newer article: pulling down shows it in the header and moves the old one into the list
        JsonObject fresh = WordBookApi.NEWS.get(0).deepCopy();
        fresh.addProperty("id", "15");
        fresh.addProperty("title", "记单词 第15期：新闻用语");
        fresh.addProperty("timer", System.currentTimeMillis());
        WordBookApi.NEWS.add(fresh);
        // The list is laid out first so that the touch events below land on a laid-out view.
        rows(rv);
        // This drags from y=10 to y=300 at x=100, a 290 px downward pull, which the header
        // assertion after it shows to start a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertTrue(TestSupport.waitFor(() -> head.getText().toString().endsWith("第15期：新闻用语")));
        assertEquals("每天打卡记单词 |  第14期：动物名称", rows(rv).get(0));

        // scrolling to the end loads the older ones, and again after that page has come
        int before = pushes();
        rows(rv);
        // A 5000 px scroll in a 600 px high list reaches the end and starts the first older-page
        // load.
        rv.scrollBy(0, 5000);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1 + 9 + 5));
        rows(rv);
        rv.scrollBy(0, 5000);
        // A second scroll after that page arrives must trigger another load, giving before + 2
        // requests.
        assertTrue(TestSupport.waitFor(() -> pushes() == before + 2));

        // a row and the header open the article
        rv.scrollToPosition(0);
        rows(rv);
        // After scrolling back to the top, child 1 is the row titled 第14期. The asserts show it
        // opens the article with id 14.
        rv.getChildAt(1).findViewById(R.id.ll_item_clock).performClick();
        Intent article = shadowOf(clock).getNextStartedActivity();
        assertEquals(WebViewTwoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://www.api-host.example/news/article.php?id=14", article.getStringExtra("url"));
        // Jsoup fetches the URL with an HTTP GET and checks that the served page title matches the
        // listed title.
        assertEquals("记单词 第14期：动物名称", Jsoup.connect(article.getStringExtra("url")).get().title()); // its page, titled as listed
        clock.findViewById(R.id.rl_head).performClick();
        // Tapping the header passes the header article's title as the extra "head".
        assertEquals("记单词 第15期：新闻用语", shadowOf(clock).getNextStartedActivity().getStringExtra("head"));

        // share: QQ is not installed here, so the QQ share reports failure
        clock.findViewById(R.id.iv_share_clock).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.qqhaoyou).performClick();
        // Choosing QQ dismisses the popup before the share result arrives.
        assertFalse(share.isShowing());
        assertTrue(TestSupport.waitFor(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast())));
        // Restores the shared WordBookApi.NEWS list for later tests. This line runs only if every
        // assertion above passed.
        WordBookApi.NEWS.remove(fresh);
    }
}
