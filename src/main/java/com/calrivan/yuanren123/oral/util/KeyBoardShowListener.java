/*
 * Watches the global layout of the activity's content root and compares the root view's height
 * with the visible window frame. When the hidden part exceeds 100 dp it counts as open, and only
 * changes are reported.
 */
package com.calrivan.yuanren123.oral.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard opens or closes: the window's visible part shrinks by its height. */
public class KeyBoardShowListener {

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * The constructor keeps nothing; the activity must be passed again to setKeyboardListener.
     */
    public KeyBoardShowListener(Activity activity) {
    }

    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        // The first child of android.R.id.content is the activity's own layout root, so
        // setContentView must have run before this call.
        final View root = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int hidden = root.getRootView().getHeight() - visibleFrame.height();
                // 100 dp is scaled by density, e.g. 300 px at density 3.0, so a small gap such as
                // a status bar doesn't count as a keyboard.
                boolean open = hidden > 100 * root.getResources().getDisplayMetrics().density;
                // wasOpened starts false, so nothing is reported until the first layout with the
                // keyboard up.
                if (open != wasOpened) {
                    wasOpened = open;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }
}
