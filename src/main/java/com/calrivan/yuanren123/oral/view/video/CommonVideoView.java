package com.calrivan.yuanren123.oral.view.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/** The kana's stroke video: plays a url, fills the screen in landscape and goes back to its height. */
public class CommonVideoView extends VideoView {
    private int normalHeight;

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(String url) {
        setVideoURI(Uri.parse(url));
        start();
    }

    public void release() {
        stopPlayback();
    }

    public void setFullScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The height is remembered only when not already full screen, so a second setFullScreen
        // call keeps the first height.
        if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT) normalHeight = lp.height;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
    }

    /** Back from full screen to the given height in px, or with 0 to the height it had before. */
    public void setNormalScreen(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With 0 and nothing remembered (no setFullScreen before), the height stays as it is.
        if (height != 0 || normalHeight != 0) lp.height = height != 0 ? height : normalHeight;
        setLayoutParams(lp);
    }
}
