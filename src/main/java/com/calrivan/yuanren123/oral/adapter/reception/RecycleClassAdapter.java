/*
 * Binds class members to RecyclerView rows, each showing nickname, avatar, word count, completion
 * time and an optional decoration badge. Each holder's row is inflated once and rebound by
 * position, so each bind sets every field and both visibility states.
 */
package com.calrivan.yuanren123.oral.adapter.reception;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.ClassDetailBean;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Describe: 入班通道
 */

public class RecycleClassAdapter extends RecyclerView.Adapter<RecycleClassAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, so getItemCount reads whatever size the list has at that moment.
     */
    private List<ClassDetailBean.RvBean.StudentDataBean> data;

    public RecycleClassAdapter(Context context, List<ClassDetailBean.RvBean.StudentDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so it gets layout params, but not attached, since
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_class, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(data.get(position).getNickname());
        Picasso.with(context).load("http://"+data.get(position).getAvatar()).into(holder.civ);
        holder.tv_number.setText(data.get(position).getWord_count());
        // A null completion time marks a member who has not finished, shown as 未完成.
        if(data.get(position).getCompelte_time()==null){
            holder.tv_time.setText("未完成");
        }else {
            holder.tv_time.setText(data.get(position).getCompelte_time());
        }
        // With no decoration the badge is hidden. Otherwise it is shown again explicitly, because
        // a recycled holder may have had it hidden, and Glide shows seat_pic until the image
        // arrives.
        if(data.get(position).getDecoration_image()==null){
            holder.iv_badge.setVisibility(View.GONE);
        }else{
            holder.iv_badge.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://"+data.get(position).getDecoration_image()).placeholder(R.mipmap.seat_pic).into(holder.iv_badge);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once, so later binds only set content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        CircleImageView civ;
        TextView tv_number;
        TextView tv_time;
        ImageView iv_badge;
        public ViewHolder(View itemView) {
            super(itemView);
            tv=itemView.findViewById(R.id.tv_item_class_name);
            civ=itemView.findViewById(R.id.civ_item_head);
            tv_number=itemView.findViewById(R.id.tv_item_number);
            tv_time=itemView.findViewById(R.id.tv_item_time);
            iv_badge=itemView.findViewById(R.id.iv_class_badge);
        }
    }
}
