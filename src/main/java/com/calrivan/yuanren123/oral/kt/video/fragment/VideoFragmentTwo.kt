/*
 * Shows lesson details in a vertical RecyclerView. It inflates the activity_video_two layout and
 * sets the layout manager. It then requests the lesson info for a fixed lid and installs a
 * VideoTwoRecycleAdapter over response.rv when the reply arrives. The list stays empty until then,
 * and it also stays empty if the request fails, because onError does nothing.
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
import com.calrivan.yuanren123.oral.kt.video.adapter.VideoTwoRecycleAdapter
import com.calrivan.yuanren123.oral.kt.video.http.OkHttpManager
import com.calrivan.yuanren123.oral.kt.video.http.ResultCallback
import com.calrivan.yuanren123.oral.model.VideoDetailBean
import kotlinx.android.synthetic.main.activity_video_two.*
import okhttp3.Request

class VideoFragmentTwo : Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_video_two,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the adapter exists, so the list can lay out rows as
        // soon as the response installs one.
        rv_frag_video.layoutManager = LinearLayoutManager(activity as Context?,LinearLayoutManager.VERTICAL,false)
        activity?.let {
            // The request only starts while an activity is attached, and a loading message is
            // passed along with it.
            OkHttpManager.getAsync(it, "https://www.lessons.example/lesson/getLessonInfo.php?lid=112604533",
                    object : ResultCallback<VideoDetailBean>(){
                        override fun onError(request: Request, exception: Exception) {

                        }

                        override fun onResponse(response: VideoDetailBean) {
                            // The safe calls skip the update if the view or the activity is gone
                            // when the response arrives.
                            rv_frag_video?.adapter = activity?.let { VideoTwoRecycleAdapter(it,response.rv) }
                        }
                    }, "加载中")
        }
    }
}
