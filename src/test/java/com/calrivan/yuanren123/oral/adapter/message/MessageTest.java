/*
 * Binds rows of the system message adapter and the comment message adapter from JSON beans and
 * checks which views each row kind shows. A system row shows its content. A COMMENT row with a
 * VOICE reminder shows its sent text and the horn icon but no like icon. A LIKE row shows the like
 * icon, hides the sent text and shows the reminder text instead.
 */
package com.calrivan.yuanren123.oral.adapter.message;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.CommentMessageBean;
import com.calrivan.yuanren123.oral.model.SystemMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private final Parts p = new Parts();

    @Test
    public void systemRowsShowTextAndCommentRowsShowTextVoiceOrLike() {
        View sys = p.row(new RecyclerMessageAdapter(p.activity, bean("{'rv':[{'content':'欢迎加入','createtime':'2019-05-01'}]}",
                SystemMessageBean.class).getRv()), 0);
        assertEquals("欢迎加入", text(sys, R.id.tv_item_message_connect));
        // A null list yields a count of 0 rather than failing.
        assertEquals(0, new RecyclerMessageAdapter(p.activity, null).getItemCount());

        RecyclerMessageCommentAdapter adapter = new RecyclerMessageCommentAdapter(p.activity, new ArrayList<>());
        // addData appends to the initially empty list, giving two rows in the bean's order: the
        // comment at 0, the like at 1.
        adapter.addData(bean("{'rv':{'message_data':[{'nickname':'花子','send_category':'COMMENT','send_source_type':'TXT',"
                + "'send_content':'好棒','remind_source_type':'VOICE'},{'nickname':'太郎','send_category':'LIKE','send_source_type':'TXT',"
                + "'remind_source_type':'TXT','remind_content':'我的早读'}]}}", CommentMessageBean.class).getRv().getMessage_data());
        assertEquals(2, adapter.getItemCount());
        View comment = p.row(adapter, 0), like = p.row(adapter, 1);
        assertEquals("好棒", text(comment, R.id.tv_item_connect));
        assertEquals(View.GONE, comment.findViewById(R.id.iv_item_like).getVisibility());
        assertEquals(View.VISIBLE, comment.findViewById(R.id.iv_item_horn2).getVisibility());
        assertEquals(View.VISIBLE, like.findViewById(R.id.iv_item_like).getVisibility());
        assertEquals(View.GONE, like.findViewById(R.id.tv_item_connect).getVisibility());
        assertEquals("我的早读", text(like, R.id.tv_item_message_connect2));
    }
}
