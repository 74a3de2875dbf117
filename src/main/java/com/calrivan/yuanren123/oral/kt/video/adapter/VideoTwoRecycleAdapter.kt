/*
 * Shows one two-line row for each RvBean in the given list: the title on the first line and the
 * content below. The list is kept by reference and is never copied.
 */
package com.calrivan.yuanren123.oral.kt.video.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.calrivan.yuanren123.oral.model.VideoDetailBean

/** The lesson info: a title and its text a row. */
class VideoTwoRecycleAdapter(private val context: Context, private val rv: List<VideoDetailBean.RvBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * simple_list_item_2 contains both text1 and text2, which onBindViewHolder fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    /**
     * An empty list gives no rows.
     */
    override fun getItemCount() = rv.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! throws if the row layout has no text1. A null title or content simply shows as
        // empty.
        holder.itemView.findViewById<TextView>(android.R.id.text1)!!.text = rv[position].title
        holder.itemView.findViewById<TextView>(android.R.id.text2)!!.text = rv[position].content
    }
}
