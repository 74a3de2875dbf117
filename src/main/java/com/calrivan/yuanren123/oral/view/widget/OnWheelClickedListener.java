package com.calrivan.yuanren123.oral.view.widget;

import com.calrivan.yuanren123.oral.view.wheelview.WheelView;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called when item is clicked on wheel
 * </p>
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
