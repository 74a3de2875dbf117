/*
 * Checks the two level-privilege views built straight on the shared Parts activity, without
 * starting a screen. These are the horizontal level track from PrivilegeAdapter and the per-level
 * pages from PrivilegeViewPagerAdapter. The track test rebinds one holder to several positions, so
 * it also checks that each bind resets the state an earlier bind set. The pager test reads the
 * experience text of the current and next pages and checks that pages are added to and removed
 * from their container.
 */
package com.calrivan.yuanren123.oral.adapter.privilege;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.getLevelDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {
    private final Parts p = new Parts();

    /**
     * Turns an ImageView's drawable back into the mipmap id it was created from, through
     * Robolectric's drawable shadow, so icons are compared by resource id rather than by bitmap.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void levelTrackMarksTheUserLevelAndARecycledRowDropsTheMark() {
        // Seven empty labels with level argument 3. The assertions expect position 2 to carry
        // icon_selected and position 1 to read Lv.1.
        PrivilegeAdapter adapter = new PrivilegeAdapter(p.activity, Collections.nCopies(7, ""), 3);
        // One holder is created and then rebound three times, the way a recycled row is reused.
        PrivilegeAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(p.activity), 0);
        adapter.bindViewHolder(holder, 2);
        assertEquals(R.mipmap.icon_selected, icon(holder.itemView, R.id.iv_item_privilege_last));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.v_item_privilege_end1).getVisibility());
        // Going back to position 1 must switch the icon to icon_unselected and keep it visible, so
        // every bind has to set both the icon and its visibility.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_item_privilege_last).getVisibility());
        assertEquals(R.mipmap.icon_unselected, icon(holder.itemView, R.id.iv_item_privilege_last));
        assertEquals("Lv.1", text(holder.itemView, R.id.tv_item_privilege_center));
        // Position 5 lies after the marked row: the start connector shows while start1 is hidden.
        adapter.bindViewHolder(holder, 5);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.v_item_privilege_start).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.v_item_privilege_start1).getVisibility());
    }

    @Test
    public void levelPagesShowReachedAndNeededExperience() {
        // Three levels needing 0, 200 and 500 experience, with current index 1 passed last.
        PrivilegeViewPagerAdapter adapter = new PrivilegeViewPagerAdapter(p.activity, bean("{'rv':[{'energy':'0','content':'入门'},"
                + "{'energy':'200','content':'解锁早读'},{'energy':'500','content':'解锁小班'}]}", getLevelDataBean.class).getRv(), 1);
        FrameLayout pager = new FrameLayout(p.activity);
        // instantiateItem adds each page to the container as well as returning it, which the next
        // assertion checks by child order.
        View now = (View) adapter.instantiateItem(pager, 1), next = (View) adapter.instantiateItem(pager, 2);
        assertEquals(Arrays.asList(now, next), Arrays.asList(pager.getChildAt(0), pager.getChildAt(1)));
        // Page 1 is the current level, so it reports its own requirement as reached. Page 2
        // reports the 500 still needed, hides the now-level marker and shows its own content as
        // title.
        assertEquals("200点经验已达成", text(now, R.id.tv_vp_exp));
        assertEquals(View.VISIBLE, now.findViewById(R.id.iv_item_now_level).getVisibility());
        assertEquals("升级所需500点经验", text(next, R.id.tv_vp_exp));
        assertEquals(View.GONE, next.findViewById(R.id.iv_item_now_level).getVisibility());
        assertEquals("解锁小班", text(next, R.id.tv_vp_title));
        // destroyItem removes only the given page, so one child is left.
        adapter.destroyItem(pager, 1, now);
        assertEquals(1, pager.getChildCount());
    }
}
