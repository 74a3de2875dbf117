/*
 * Exercises the web screens. WebViewTwoActivity shows an article described by the url, title,
 * head, pic and id extras; WebViewActivity loads a fixed page chosen by an int key;
 * BannerWebActivity shows a banner page. The helpers build a screen from a bare Intent, press a
 * share button and then an item in the newest popup, and search StandIn.LOG for request lines.
 * Favourites are read back from LitePal's CollectArticleBean table by title. Read counts and share
 * requests are polled with waitFor rather than read at once.
 */
package com.calrivan.yuanren123.oral.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.CollectArticleBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;
import standin.WebApi;

import static com.calrivan.yuanren123.oral.TestSupport.startServer;
import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /** The second of home's articles (video id 2), as the home list gives it. */
    private static final String ARTICLE = "http://www.api-host.example/news/article.php?id=22";

    @Before
    public void setUp() {
        startServer();
        // A fixed uid, which the share requests checked below carry as uid=u11.
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "u11");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass replaces any component on the intent, so callers pass only extras. The caller's
        // Intent is changed in place and returned to Robolectric.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static WebViewTwoActivity article() {
        // The bar shows "title". The favourite row is stored under "head", which is the title the
        // favourite test queries by.
        return open(WebViewTwoActivity.class, new Intent().putExtra("url", ARTICLE).putExtra("title", "精品文章")
                .putExtra("head", "精品文章：和製英語").putExtra("pic", "img.example/a2.png").putExtra("id", "2"));
    }

    private static void share(Activity screen, int button, int item) {
        screen.findViewById(button).performClick();
        // The item is looked up in the content view of the newest PopupWindow. This only finds it
        // while the popup opened by that click is the latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static boolean logged(String request) {
        // Holds LOG's monitor during the read, because requests can be logged while the test is
        // polling.
        synchronized (StandIn.LOG) {
            return StandIn.LOG.contains(request);
        }
    }

    @Test
    public void articleOpensAndItsReadIsCounted() {
        // The baseline is read before the screen opens, so the check does not depend on counts
        // left by other tests. Opening must raise it by exactly one.
        int reads = WebApi.READS.getOrDefault("2", 0);
        WebViewTwoActivity screen = article();
        assertEquals(ARTICLE, shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals("精品文章", ((TextView) screen.findViewById(R.id.tv_web)).getText().toString());
        assertTrue(waitFor(() -> WebApi.READS.getOrDefault("2", 0) == reads + 1));
    }

    @Test
    public void articleIsKeptAsFavouriteAndTakenOut() {
        WebViewTwoActivity screen = article();
        // The first click stores exactly one row under the head text, with the article's url and
        // picture.
        screen.findViewById(R.id.iv_web_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<CollectArticleBean> kept = LitePal.where("Title= ?", "精品文章：和製英語").find(CollectArticleBean.class);
        assertEquals(1, kept.size());
        assertEquals(ARTICLE, kept.get(0).getUrl());
        assertEquals("img.example/a2.png", kept.get(0).getPic());

        // A second screen for the same article finds the stored row and shows the selected icon.
        // Clicking that icon deletes the row again.
        View selected = article().findViewById(R.id.iv_web_collect_select);
        assertEquals(View.VISIBLE, selected.getVisibility());
        selected.performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.where("Title= ?", "精品文章：和製英語").find(CollectArticleBean.class).isEmpty());
    }

    @Test
    public void articleIsSharedToWeChatAndQq() {
        // Clears the log, so the PageTitle entries matched below come only from this test.
        ShadowLog.clear();
        WebViewTwoActivity screen = article();
        // Each share item sends its own source in the share request: WX for this item, WX_CIRCLE
        // for pengyouquan behind the more button.
        share(screen, R.id.iv_web_share, R.id.weixinghaoyou);
        assertTrue(waitFor(() -> logged("www.api.example/user/share.php?uid=u11&category=ARTICLE&source=WX")));
        share(screen, R.id.iv_web_more, R.id.pengyouquan);
        assertTrue(waitFor(() -> logged("www.api.example/user/share.php?uid=u11&category=ARTICLE&source=WX_CIRCLE")));
        // Moments logs the page's own <title>, fetched from the page; WeChat is not installed here.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("PageTitle").stream().anyMatch(l -> l.msg.equals("精品文章：和製英語"))));
        // screen.api is filled in later, so the test waits for it before asking about the app.
        assertTrue(waitFor(() -> screen.api != null));
        assertFalse(screen.api.isWXAppInstalled());

        // The qqhaoyou item fails: the failure toast shows and no share request with source QQ is
        // logged.
        share(screen, R.id.iv_web_share, R.id.qqhaoyou);
        assertTrue(waitFor(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(logged("www.api.example/user/share.php?uid=u11&category=ARTICLE&source=QQ"));
    }

    @Test
    public void webViewActivityOpensItsFourPagesAndSharesWithTheTitle() {
        // Both arrays are indexed by key. Key 0 loads no page and shows an empty title. Keys 1 to
        // 4 load hids 2, 3, 4 and 1; for example, key 4 loads hid=1 with title "学习资料". The bottom
        // bar is hidden for every key.
        String[] titles = {"", "课程介绍", "标日单词", "打卡记单词", "学习资料"};
        String[] hids = {null, "2", "3", "4", "1"};
        for (int key = 0; key <= 4; key++) {
            WebViewActivity screen = open(WebViewActivity.class, new Intent().putExtra("key", key));
            String url = shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl();
            assertEquals(key == 0 ? null : "http://pages.example/mp/homepage?hid=" + hids[key] + "#wechat_redirect", url);
            assertEquals(titles[key], ((TextView) screen.findViewById(R.id.tv_web)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.rl_bottom).getVisibility());
        }
        ShadowLog.clear();
        // The key 2 page has hid=3. Sharing it logs the page's own title, which differs from the
        // bar text "标日单词", and the page fetch is logged with hid=3.
        share(open(WebViewActivity.class, new Intent().putExtra("key", 2)), R.id.iv_web_more, R.id.pengyouquan);
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("PageTitle").stream().anyMatch(l -> l.msg.equals("标准日本语单词"))));
        assertTrue(logged("pages.example/mp/homepage?hid=3"));
    }

    @Test
    public void bannerPageOpensAndIsKeptAsFavourite() {
        String url = "http://pages.example/news/article.php?id=3";
        // Opened without an id extra. Collecting stores one row by title with the url, hides the
        // collect icon and shows the selected one.
        BannerWebActivity screen = open(BannerWebActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "日本的节日").putExtra("pic", "img.example/b3.png"));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals("日本的节日", ((TextView) screen.findViewById(R.id.tv_web)).getText().toString());
        screen.findViewById(R.id.iv_web_collect).performClick();
        List<CollectArticleBean> kept = LitePal.where("Title= ?", "日本的节日").find(CollectArticleBean.class);
        assertEquals(1, kept.size());
        assertEquals(url, kept.get(0).getUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_web_collect_select).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_web_collect).getVisibility());
    }
}
