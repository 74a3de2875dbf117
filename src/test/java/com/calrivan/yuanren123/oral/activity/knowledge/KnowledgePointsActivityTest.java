/*
 * Checks the daily grammar list against the server started by TestSupport. The first page fills 10
 * rows, and tapping the last position of the list grows it to 14. The 14th row shows its date and
 * opens WebViewTwoActivity with the article's url, title and head.
 */
package com.calrivan.yuanren123.oral.activity.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.view.refresh.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 每日语法 ("阅读文章" task): the newest articles, older ones on "查看更多", a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgePointsActivityTest {

    @Test
    public void listsTheNewestArticlesLoadsOlderOnesAndOpensOne() {
        TestSupport.startServer();
        KnowledgePointsActivity activity = Robolectric.buildActivity(KnowledgePointsActivity.class).setup().get();
        XListView list = activity.findViewById(R.id.xl_knowledge);
        // XListView wraps the row adapter with its header and footer. The wrapped adapter counts
        // only article rows.
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        ListAdapter rows = all.getWrappedAdapter();
        assertTrue(TestSupport.waitFor(() -> rows.getCount() == 10));
        // The last position of the wrapping adapter lies past the article rows. Tapping it loads 4
        // more rows.
        all.getView(all.getCount() - 1, null, list).performClick();
        assertTrue(TestSupport.waitFor(() -> rows.getCount() == 14));

        View last = rows.getView(13, null, list);
        // The expected date is formatted in the default time zone, as the row presumably does, so
        // the check does not depend on where it runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700086400000L)),
                ((TextView) last.findViewById(R.id.tv_item_date)).getText().toString());
        last.findViewById(R.id.ll_item_two).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewTwoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.api-host.example/news/article.php?id=1", open.getStringExtra("url"));
        assertEquals("每日语法", open.getStringExtra("title"));
        assertEquals("记单词 第1期：季节的说法", open.getStringExtra("head"));
    }
}
