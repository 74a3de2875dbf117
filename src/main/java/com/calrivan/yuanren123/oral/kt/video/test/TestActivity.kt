package com.calrivan.yuanren123.oral.kt.video.test

import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video_test.*

/** A chapter's test (extra "id" = chapter_id); the tree names no source of its questions. */
class TestActivity : BaseActivity() {
    override fun setLayout() = R.layout.activity_video_test

    override fun initView() {
        tv_video_test_title.text = getString(R.string.video_test_title, intent.getStringExtra("id"))
    }

    override fun initData() {}
}
