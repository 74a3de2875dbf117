/*
 * Checks SharePopWindow as a share sheet. While shown, it must dim the activity window to alpha
 * 0.5. Tapping each of the three share targets must reach the listener with that view's id, close
 * the sheet and leave the window at alpha 1. The cancel button must close the sheet and restore
 * alpha 1 without calling the listener at all.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;

import com.calrivan.yuanren123.oral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePopWindowTest {

    @Test
    public void handsTheClickedItemToTheListenerAndRestoresTheDimming() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        // A one-element array lets the anonymous listener reach whichever sheet the loop has just
        // created, since a captured local must be effectively final.
        final SharePopWindow[] pop = new SharePopWindow[1];
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
                pop[0].dismiss();
                pop[0].backgroundAlpha(activity, 1f);
            }
        };
        int[] ids = {R.id.pengyouquan, R.id.weixinghaoyou, R.id.qqhaoyou};
        for (int id : ids) {
            // Each round needs a fresh sheet because the listener dismissed the previous one.
            pop[0] = new SharePopWindow(activity, listener, 2);
            pop[0].showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // A delta of 0 demands exactly 0.5, not merely some dimming.
            assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
            // The click goes through the sheet's own content view, so the id must belong to a view
            // inside the sheet's layout.
            pop[0].getContentView().findViewById(id).performClick();
            assertFalse(pop[0].isShowing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        }
        assertEquals(3, clicked.size());
        // Ids are compared in click order, so the listener must receive the tapped view itself and
        // not another view of the sheet.
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], (int) clicked.get(i));
        // cancel closes the sheet and hands nothing to the listener
        pop[0] = new SharePopWindow(activity, listener, 1);
        pop[0].showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // No listener call here dismisses the sheet or resets alpha, so both checks below depend
        // on SharePopWindow handling cancel itself.
        pop[0].getContentView().findViewById(R.id.btn_share_cancel).performClick();
        assertFalse(pop[0].isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        // Still three: a listener call from cancel would make the count four.
        assertEquals(3, clicked.size());
    }
}
