package com.calrivan.yuanren123.oral.kt.video.test

import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.activity.pass.BarriersActivity

/** A chapter's 闯关 (extra "id" = chapter_id): the stage screen on that chapter's questions, titled by the chapter. */
class TestActivity : BarriersActivity() {
    override fun initData() {
        // Set before super.initData() so the stage screen reads the chapter title from the intent.
        intent.putExtra("title", getString(R.string.video_test_title, intent.getStringExtra("id")))
        super.initData()
    }
}
