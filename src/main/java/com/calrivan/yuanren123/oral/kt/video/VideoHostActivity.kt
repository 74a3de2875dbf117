/*
 * Subclasses supply titled fragments in pages. initView puts them into a ViewPager joined to a
 * TabLayout. play points the CusIjkPlayer at a path and loads it. The player then calls back into
 * this activity as its VideoListener: onPrepared starts playback, onError shows a toast, and
 * onDestroy frees the player.
 */
package com.calrivan.yuanren123.oral.kt.video

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.base.BaseActivity
import com.calrivan.yuanren123.oral.kt.video.video.listener.VideoListener
import com.calrivan.yuanren123.oral.util.ToastUtil
import kotlinx.android.synthetic.main.activity_video.*
import tv.danmaku.ijk.media.player.IMediaPlayer

/** Host of the video fragments: their tabs under a CusIjkPlayer that plays the video they choose. */
abstract class VideoHostActivity : BaseActivity(), VideoListener {
    /**
     * Pairs of tab title and fragment, in tab order. The list is read when initView runs, so it
     * must be ready by then.
     */
    abstract val pages: List<Pair<String, Fragment>>

    override fun setLayout() = R.layout.activity_video

    override fun initView() {
        // Keeps every page alive. For example, with 3 pages the limit is 2, so no fragment is
        // destroyed when its tab is swiped away.
        vp_video.offscreenPageLimit = pages.size - 1
        vp_video.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = pages[position].second
            override fun getCount() = pages.size
            override fun getPageTitle(position: Int) = pages[position].first
        }
        // Tab labels come from the first element of each page pair, through getPageTitle.
        tl_video.setupWithViewPager(vp_video)
    }

    override fun initData() {}

    /**
     * The listener is set again before each load. load releases any earlier player first, so
     * calling play twice leaves one player.
     */
    fun play(path: String) {
        cus_video_player.setVideoListener(this)
        cus_video_player.setPath(path)
        // load can throw while setting the data source; the user then sees a toast instead of a
        // crash.
        try {
            cus_video_player.load()
        } catch (e: Exception) {
            ToastUtil.showShortToast("播放失败")
        }
    }

    override fun onPrepared(mp: IMediaPlayer) = cus_video_player.start()

    override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        ToastUtil.showShortToast("播放失败")
        // Returning true reports the error as handled by this listener.
        return true
    }

    /**
     * These are left empty here so subclasses override only the callbacks they need, as
     * VideoFiftyActivity does with onCompletion.
     */
    override fun onCompletion(mp: IMediaPlayer) {}
    override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) {}
    override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int) = false
    override fun onSeekComplete(mp: IMediaPlayer) {}
    override fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sar_num: Int, sar_den: Int) {}

    /**
     * The player is released before the activity tears down its views.
     */
    override fun onDestroy() {
        cus_video_player.release()
        super.onDestroy()
    }
}
