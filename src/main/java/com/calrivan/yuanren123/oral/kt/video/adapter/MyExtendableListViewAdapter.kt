/*
 * Feeds an expandable list with chapters as groups and each chapter's sections as children,
 * reusing rows through view holders kept in each view's tag. Group rows show the chapter title and
 * a lock icon set from the previous chapter's test result and, optionally, an opening time. They
 * also wire a test button and a courseware-download button. Child rows show a section's title,
 * formatted duration, view count, completion text and lock icon. Group data comes from
 * groupString, while child counts and child data come from the entry at the same index in
 * childString.
 */
package com.calrivan.yuanren123.oral.kt.video.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.kt.video.test.TestActivity
import com.calrivan.yuanren123.oral.kt.video.video.util.TimeUtils
import com.calrivan.yuanren123.oral.model.VideoGKBean
import com.calrivan.yuanren123.oral.util.ToastUtil
import com.calrivan.yuanren123.oral.util.Until
import java.util.Calendar

/**
 * Both lists are indexed by the same group position, so childString needs an entry for every group
 * position that groupString exposes; otherwise child lookups throw IndexOutOfBoundsException.
 */
class MyExtendableListViewAdapter(private val mcontext: Context, //上下文
                                  private val groupString: List<VideoGKBean.RvBean>,//大标题
                                  private val childString: List<VideoGKBean.RvBean>//小标题
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return groupString.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The count comes from childString, not groupString, so these sections can differ from the
        // ones the test button checks.
        return childString[groupPosition].sections.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupString[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return childString[groupPosition].sections[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids are only unique within one group, since the group position is not part of the
     * value.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        val groupViewHolder: GroupViewHolder?
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.partent_item, parent, false)
            groupViewHolder = GroupViewHolder()
            groupViewHolder.tvTitle = convertView!!.findViewById<View>(R.id.label_group_normal) as TextView


            groupViewHolder.ivLock = convertView.findViewById<View>(R.id.iv_item_group_lock) as ImageView//小锁
            groupViewHolder.ivTest = convertView.findViewById<View>(R.id.iv_item_group_test) as ImageView//闯关
            groupViewHolder.tvTest = convertView.findViewById<View>(R.id.tv_item_group_test) as TextView
            groupViewHolder.tvDownload = convertView.findViewById<View>(R.id.tv_item_group_download) as TextView
            groupViewHolder.ivDownload = convertView.findViewById<View>(R.id.iv_item_group_download) as ImageView
            convertView.tag = groupViewHolder
        } else {
            // A recycled view must have come from this method, because its tag is cast straight to
            // GroupViewHolder.
            groupViewHolder = convertView.tag as GroupViewHolder
        }
        groupViewHolder.tvTitle!!.text = groupString[groupPosition].title //大标题
        // With limit_open_time "Y", a chapter after the first shows as unlocked only if its open
        // time has passed and the previous chapter's test_is_pass is "Y". For example, chapter 2
        // with a past open_time and chapter 1 passed shows unlocked; if either condition fails, it
        // shows locked.
        if (groupString[groupPosition].limit_open_time=="Y") {
            // The stamp returned by Until.dateToStamp is parsed to Long and compared directly with
            // Calendar's current epoch milliseconds.
            var mOpenTime=Until.dateToStamp(groupString[groupPosition].open_time)
            var openTime = mOpenTime.toLong()
            var currentTime = Calendar.getInstance().timeInMillis
            // The first chapter has no predecessor, so it always shows the unlocked icon, whatever
            // its open time.
            if (groupPosition-1<0){
                groupViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            }else if (currentTime > openTime && groupString[groupPosition - 1].test_is_pass == "Y") {
                    groupViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            } else {
                groupViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_video_lock)
            }
        } else {
            // Without a time limit, only the previous chapter's test result decides the icon.
            if (groupPosition - 1<0) {
                groupViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            }
            else{
                if (groupString[groupPosition - 1].test_is_pass == "Y") {
                    groupViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
                } else {
                    groupViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_video_lock)
                }
            }
            }
        // Listeners are bound again on every bind, so the captured groupPosition matches the row
        // currently shown even after it is recycled.
        groupViewHolder.tvTest!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // A chapter with no sections gets the same toast as one that still has locked
                // sections.
                if (groupString[groupPosition].sections.size != 0) {
                    var isTested = true
                    // The loop stops at the first section whose is_unlock is exactly "N"; any
                    // other value counts as unlocked. For example, with "Y","N","Y" it stops at
                    // index 1 and the test is refused.
                    for (i in 0 until groupString[groupPosition].sections.size) {
                        if (groupString[groupPosition].sections[i].is_unlock == "N") {
                            isTested = false
                            break
                        }
                    }
                    if (isTested) {
                        // The chapter is passed to TestActivity as the "id" extra.
                        var intentTest = Intent(mcontext, TestActivity::class.java)
                        intentTest.putExtra("id", groupString[groupPosition].chapter_id)
                        mcontext.startActivity(intentTest)
                    }else{
                        ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
                    }
                } else {
                    ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
                }
            }

        })
        // The icon runs the same checks as the text label, so tapping either one opens the test
        // under the same conditions.
        groupViewHolder.ivTest!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (groupString[groupPosition].sections.size != 0) {
                    var isTested = true
                    for (i in 0 until groupString[groupPosition].sections.size) {
                        if (groupString[groupPosition].sections[i].is_unlock == "N") {
                            isTested = false
                            break
                        }
                    }
                    if (isTested) {
                        var intentTest = Intent(mcontext, TestActivity::class.java)
                        intentTest.putExtra("id", groupString[groupPosition].chapter_id)
                        mcontext.startActivity(intentTest)
                    }else{
                        ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
                    }
                } else {
                    ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
                }
            }
        })
        groupViewHolder!!.ivDownload?.setOnClickListener {
            var pdfLink = groupString[groupPosition].courseware_url
            // A null or empty courseware_url only shows a toast; any other value is parsed to a
            // Uri and opened with ACTION_VIEW through ActivityUtils rather than mcontext.
            if (pdfLink!=null && pdfLink!!.length>0) {
                val intentw = Intent()
                intentw.action = Intent.ACTION_VIEW
                var content_urlw = Uri.parse(pdfLink)
                intentw.data = content_urlw
                ActivityUtils.startActivity(intentw)
            }
            else{
                ToastUtil.showShortToast("本章暂无课件")
            }


        }
        // Mirrors the icon's listener, so the label and the icon both open the courseware.
        groupViewHolder?.tvDownload?.setOnClickListener {
            var pdfLink = groupString[groupPosition].courseware_url
            if (pdfLink!=null && pdfLink!!.length>0) {
                val intentw = Intent()
                intentw.action = Intent.ACTION_VIEW
                var content_urlw = Uri.parse(pdfLink)
                intentw.data = content_urlw
                ActivityUtils.startActivity(intentw)
            }
            else{
                ToastUtil.showShortToast("本章暂无课件")
            }
        }
        return convertView
    }

    /**
     * Child rows follow the same inflate-or-reuse pattern as group rows, with their holder kept in
     * the tag.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        val childViewHolder: ChildViewHolder?
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.child_item, parent, false)
            childViewHolder = ChildViewHolder()
            childViewHolder.tvTitle = convertView!!.findViewById<View>(R.id.tv_video_item_child_name) as TextView
            childViewHolder.tvTime = convertView.findViewById<View>(R.id.tv_video_item_child_time) as TextView
            childViewHolder.tvNumber = convertView.findViewById<View>(R.id.tv_video_item_child_number) as TextView
            childViewHolder.tvPlayed = convertView.findViewById<View>(R.id.tv_video_item_child_played) as TextView
            childViewHolder.ivLock = convertView.findViewById<View>(R.id.iv_video_item_child_lock) as ImageView
            convertView.tag = childViewHolder
        } else {
            childViewHolder = convertView.tag as ChildViewHolder
        }
        childViewHolder.tvTitle!!.text = childString[groupPosition].sections[childPosition].title//小标题
        // duration is parsed with toLong(), so a non-numeric value throws NumberFormatException
        // while the row is being bound.
        var prefixText = childString[groupPosition].sections[childPosition].duration
        var duration = prefixText.toLong()
        // The parsed number is formatted by TimeUtils.getMs with its flag set to false.
        childViewHolder.tvTime!!.text = TimeUtils.getMs(duration, false)
        childViewHolder.tvNumber!!.text = childString[groupPosition].sections[childPosition].view_count
        // Any is_complete value other than "Y", including null, shows the not-studied text.
        if (childString[groupPosition].sections[childPosition].is_complete == "Y") {
            childViewHolder.tvPlayed!!.text = "已播完"
        } else {
            childViewHolder.tvPlayed!!.text = "未学习"
        }
        // This icon reads the same is_unlock field that the group's test button checks before it
        // opens a test.
        if (childString[groupPosition].sections[childPosition].is_unlock == "Y") {
            childViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_unlocking)

        }
        else{
            childViewHolder!!.ivLock!!.setImageResource(R.mipmap.icon_video_lock)
        }
        return convertView
    }

    /**
     * Returning true lets the list deliver child click callbacks for every section row.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * The fields start as null and are filled once, when getGroupView inflates a new row.
     */
    class GroupViewHolder {
        var tvTitle: TextView? = null
        var ivLock: ImageView? = null//小锁
        var ivTest: ImageView? = null//闯关
        var tvTest: TextView? = null
        var tvDownload: TextView? = null
        var ivDownload: ImageView? = null
    }

    /**
     * Filled once in getChildView when a child row is inflated, then reused through the view's
     * tag.
     */
    class ChildViewHolder {
        var tvTitle: TextView? = null
        var tvTime: TextView? = null
        var tvNumber: TextView? = null
        var tvPlayed: TextView? = null
        var ivLock: ImageView? = null
    }

}
