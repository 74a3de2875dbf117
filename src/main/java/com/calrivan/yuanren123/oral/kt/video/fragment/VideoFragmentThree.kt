/*
 * Shows a vertical RecyclerView whose rows come entirely from VideoRecycleAdapter, which is built
 * with the host activity. It makes no network request and keeps no state of its own.
 */
package com.calrivan.yuanren123.oral.kt.video.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.kt.video.adapter.VideoRecycleAdapter
import kotlinx.android.synthetic.main.fragment_video_three.*

class VideoFragmentThree : Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_three,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_video_frag_three.layoutManager = LinearLayoutManager(activity as Context?,LinearLayoutManager.VERTICAL,false)
        // If the fragment is not attached, activity is null and the adapter is left null, so the
        // list stays empty.
        rv_video_frag_three.adapter = activity?.let { VideoRecycleAdapter(it) }
    }
}
