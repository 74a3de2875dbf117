/*
 * Loads the chapter list for one fixed lesson and shows it in an ExpandableListView, with chapters
 * as groups and sections as children. The list is fetched once in onViewCreated and fetched again
 * each time a MessageEvent is posted, because the fragment is registered on EventBus. Both fetches
 * store the response in data, and onChildClick reads the clicked section from it. For an unlocked
 * section, onChildClick hands the video URL and section id to the host activity through
 * CallBackValue. The host reference is set in onAttach, and the uid used in both requests is read
 * in onViewCreated before the first request.
 */
package com.calrivan.yuanren123.oral.kt.video.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.kt.video.adapter.MyExtendableListViewAdapter
import com.calrivan.yuanren123.oral.kt.video.http.OkHttpManager
import com.calrivan.yuanren123.oral.kt.video.http.ResultCallback
import com.calrivan.yuanren123.oral.model.MessageEvent
import com.calrivan.yuanren123.oral.model.VideoGKBean
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils
import com.calrivan.yuanren123.oral.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_video_one.*
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragmentOne: Fragment(),ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Holds the last response. It stays null until a request succeeds. The list has no rows before
     * an adapter is built from that same response, so child clicks always index into matching
     * data.
     */
    var data : VideoGKBean? = null
    /**
     * Set in onViewCreated before registration, so both requests see it. If it is null, Kotlin
     * string concatenation puts the text "null" into the URL.
     */
    private var uid : String? = null

    /**
     * The host activity must implement this interface. It receives the video URL and the section
     * id of a clicked, unlocked section.
     */
    interface CallBackValue{
        fun sendMessageValue(strValue: String,section_id:String)
    }

    private var callBackValue : CallBackValue? = null

    /**
     * Any MessageEvent reloads the whole list, and the event's contents are ignored. The MAIN
     * thread mode lets the handler start the request and later touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: MessageEvent){
        activity?.let {
            OkHttpManager.getAsync(it, "https://www.lessons.example/lesson/chapterListByLessonId.php?lesson_id=112604533&uid="+uid,
                    object : ResultCallback<VideoGKBean>(){
                        override fun onError(request: Request, exception: Exception) {

                        }

                        override fun onResponse(response: VideoGKBean) {
                            data = response
                            // The safe calls skip the update if the view or the activity is gone
                            // by the time the response arrives.
                            video_one_exp_lv?.setAdapter(activity?.let { MyExtendableListViewAdapter(it,response.rv,response.rv) })
                        }
                    }, "加载中")
        }
    }

    /**
     * Registration happens in onViewCreated but removal in onDestroy, so recreating the view
     * without destroying the fragment keeps the existing registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // groupPosition 章的索引；childPosition节的索引
        val sectionBean : VideoGKBean.RvBean.SectionsBean = data?.rv!![groupPosition].sections[childPosition]
        // Only the exact string "Y" counts as unlocked. Any other value shows the toast instead.
        if (sectionBean.is_unlock == "Y"){
            // 把视频地址和节id传给宿主Activity
            callBackValue?.sendMessageValue(data?.rv!![groupPosition].sections[childPosition].video_url,data?.rv!![groupPosition].sections[childPosition].section_id)
        }else{
            ToastUtil.showShortToast("当前视频还未解锁，请先学习上一个")
        }
        // Returning true marks every child click as handled.
        return true
    }

    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // Returning false keeps the list's default expand and collapse behaviour on group taps.
        return false
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Throws ClassCastException if the host activity does not implement CallBackValue.
        callBackValue = this.activity as CallBackValue?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_one,null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uid = SharedPreferencesUtils.getUid(activity as Context?)
        video_one_exp_lv.setOnGroupClickListener(this)
        video_one_exp_lv.setOnChildClickListener(this)
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
       activity?.let {
           // This is the initial load, the same request that event() repeats.
           OkHttpManager.getAsync(it, "https://www.lessons.example/lesson/chapterListByLessonId.php?lesson_id=112604533&uid="+uid,
                   object : ResultCallback<VideoGKBean>(){
                       override fun onError(request: Request, exception: Exception) {

                       }

                       override fun onResponse(response: VideoGKBean) {
                           data = response
                           video_one_exp_lv?.setAdapter(activity?.let { MyExtendableListViewAdapter(it,response.rv,response.rv) })
                       }
                   }, "加载中")
       }
    }
}
