/*
 * Checks both lesson-list adapters against one lesson whose title holds a number and a name joined
 * by a bar. The recycler row shows the two halves in separate views, while the list row shows only
 * the name. Both rows open the lesson page with the same extras, which assertOpens reads from the
 * next started activity: the summary as url, the full title, the name as head and the icon as pic.
 */
package com.calrivan.yuanren123.oral.adapter.training;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Lesson lists: a "number|name" title split in two; a row opens its lesson page. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private final Parts p = new Parts();
    /**
     * One lesson; its icon URL is passed on with the !w200 suffix intact.
     */
    private final List<ReciteWordsBean.RvBean> lessons = bean("{'rv':[{'title':'第1课|あ行','summary':'http://www.api-host.example/l/1',"
            + "'icon':'http://img.example/1.png!w200'}]}", ReciteWordsBean.class).getRv();

    private void assertOpens(String head) {
        Intent open = shadowOf(p.activity).getNextStartedActivity();
        assertEquals("http://www.api-host.example/l/1", open.getStringExtra("url"));
        assertEquals("第1课|あ行", open.getStringExtra("title"));
        assertEquals(head, open.getStringExtra("head"));
        assertEquals("http://img.example/1.png!w200", open.getStringExtra("pic"));
    }

    @Test
    public void recyclerRowSplitsTheTitleAndOpensTheLesson() {
        View row = p.row(new TrainingRecycleAdapter(p.activity, lessons), 0);
        assertEquals("第1课", text(row, R.id.tv_training_title));
        // The part after the bar goes to the second title view.
        assertEquals("あ行", text(row, R.id.tv_training_title11));
        row.findViewById(R.id.rl_training01).performClick();
        assertOpens("あ行");
    }

    @Test
    public void listRowShowsTheNameAndAddAppends() {
        // The list starts empty. Add appends, so two calls with the same one-item list give two
        // rows, duplicates included.
        XlistViewTrainingAdapter adapter = new XlistViewTrainingAdapter(p.activity, new ArrayList<>());
        adapter.Add(lessons);
        adapter.Add(lessons);
        assertEquals(2, adapter.getCount());
        // The second row is built without a convertView or parent and still shows just the name
        // half.
        View row = adapter.getView(1, null, null);
        assertEquals("あ行", text(row, R.id.tv_item_one));
        row.findViewById(R.id.ll_item_two).performClick();
        assertOpens("あ行");
    }
}
