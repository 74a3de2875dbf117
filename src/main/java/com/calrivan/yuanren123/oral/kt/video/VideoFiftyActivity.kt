package com.calrivan.yuanren123.oral.kt.video

import com.calrivan.yuanren123.oral.kt.video.fragment.VideoFragmentOne
import com.calrivan.yuanren123.oral.kt.video.fragment.VideoFragmentThree
import com.calrivan.yuanren123.oral.kt.video.fragment.VideoFragmentTwo
import com.calrivan.yuanren123.oral.model.MessageEvent
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IMediaPlayer

/** The fifty-sounds course (lesson 112604533): chapters, lesson info, notes; plays the chosen section. */
class VideoFiftyActivity : VideoHostActivity(), VideoFragmentOne.CallBackValue {
    override val pages = listOf("目录" to VideoFragmentOne(), "详情" to VideoFragmentTwo(), "须知" to VideoFragmentThree())
    /**
     * Empty until a section is chosen; kept so the completion event names the section that just
     * finished.
     */
    private var sectionId = ""

    /**
     * Remembers the section first, so a completion that follows this play reports this section.
     */
    override fun sendMessageValue(strValue: String, section_id: String) {
        sectionId = section_id
        play(strValue)
    }

    /** A section played to its end: the chapter list reloads. */
    override fun onCompletion(mp: IMediaPlayer) {
        EventBus.getDefault().post(MessageEvent(sectionId))
    }
}
