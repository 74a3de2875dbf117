/*
 * Reads the video_notes string array once when the adapter is built and shows each string in its
 * own row. The row count is the array's length.
 */
package com.calrivan.yuanren123.oral.kt.video.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.calrivan.yuanren123.oral.R

/** The course's third tab: its study notes, one a row. */
class VideoRecycleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The array is loaded in the constructor, so the adapter cannot be created before resources
     * are available.
     */
    private val notes = context.resources.getStringArray(R.array.video_notes)

    /**
     * simple_list_item_1's root is itself a TextView. That is what lets onBindViewHolder cast
     * itemView directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun getItemCount() = notes.size

    /**
     * A row's text is the note at the same index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = notes[position]
    }
}
