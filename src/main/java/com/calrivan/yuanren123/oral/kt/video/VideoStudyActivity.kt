package com.calrivan.yuanren123.oral.kt.video

import com.calrivan.yuanren123.oral.fragment.video.VideoOneFragment
import com.calrivan.yuanren123.oral.fragment.video.VideoTwoFragment
import com.calrivan.yuanren123.oral.util.ToastUtil

/** The 8:30 course: lessons 1-50 and 51-96 in two grids, the first three open; plays the chosen one. */
class VideoStudyActivity : VideoHostActivity(), VideoOneFragment.FragmentInteraction {
    override val pages = listOf("1-50" to VideoOneFragment(), "51-96" to VideoTwoFragment())

    /** s is the lesson's zero-based index; its video is lesson number s+1 on the lessons host. */
    override fun process(s: String) {
        // s must be a number, or toInt() throws. Only indices 0-2 play: "2" plays lesson 3, "3"
        // shows the locked toast.
        val lesson = s.toInt()
        if (lesson > 2) {
            ToastUtil.showShortToast("该课程尚未解锁")
        } else {
            play("https://www.lessons.example/lesson/video/${lesson + 1}.mp4")
        }
    }
}
