/*
 * Shows book-plan images, each with a selection mark. The select flags run parallel to the data by
 * index: flag i decides whether row i's mark is visible. A tap on an image sends the row position
 * to the caller's Handler as the message's what value. The caller can then update the flags and
 * pass them back through Selected.
 */
package com.calrivan.yuanren123.oral.adapter.guidance;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.addBookPlanBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuidanceAdapter extends RecyclerView.Adapter<GuidanceAdapter.ViewHolder> {
    private Context context;
    private List<addBookPlanBean.RvBean.RowsBean> data;
    private List<Boolean> select;
    private Handler handler;

    public GuidanceAdapter(Context context, List<addBookPlanBean.RvBean.RowsBean> data, List<Boolean> select, Handler handler) {
        this.context = context;
        this.data = data;
        this.select = select;
        this.handler = handler;
    }

    /**
     * Replaces the flag list and redraws every row. The new list must be at least as long as data,
     * since bind calls select.get(position) for each row.
     */
    public void Selected(List<Boolean> select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_guidance, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Picasso.with(context).load("http://" + data.get(position).getImage()).into(holder.iv);
        if (select.get(position)) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }

        // NoDoubleClickListener filters rapid repeat taps. The receiver gets msg.what equal to the
        // bound position and must map it back to an index in data.
        holder.iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                handler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv, iv_select;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_guidance);
            iv_select = itemView.findViewById(R.id.iv_item_guidance_selected);
        }
    }
}
