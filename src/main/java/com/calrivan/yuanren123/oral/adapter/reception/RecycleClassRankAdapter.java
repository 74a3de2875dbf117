/*
 * Lists class ranking rows in list order, each with nickname, avatar, a learned/joined day count,
 * a completion rate, an optional badge and a rank marker. The first three positions show medal
 * images and later ones show a number derived from the position, so the order of the list itself
 * is the ranking. Every bind resets both marker views and the badge, because holders are recycled
 * across positions and would otherwise keep an earlier rank's state.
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
import com.calrivan.yuanren123.oral.model.RankClassBean;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Describe:接待室排行榜
 */

public class RecycleClassRankAdapter extends RecyclerView.Adapter<RecycleClassRankAdapter.ViewHolder> {
    private Context context;
    private List<RankClassBean.RvBean.StudentDataBean> data;

    public RecycleClassRankAdapter(Context context, List<RankClassBean.RvBean.StudentDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but left unattached, since RecyclerView adds
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_rank_class, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(data.get(position).getNickname());
        Picasso.with(context).load("http://" + data.get(position).getAvatar()).into(holder.civ1);
        // Shows learned days over joined days; for example, 5 learned of 7 joined gives "5/7".
        holder.tv_day.setText(data.get(position).getLearned_day_count() + "/" + data.get(position).getJoin_day_count());
        // A null completion rate is shown as 未完成 instead of a value.
        if (data.get(position).getComplete_rate() == null) {
            holder.tv_complete.setText("未完成");
        } else {
            holder.tv_complete.setText(data.get(position).getComplete_rate());
        }
        // Hides the badge when there is no decoration. Otherwise it shows the badge and loads it
        // through Glide, with seat_pic shown until the image arrives.
        if(data.get(position).getDecoration_image()==null){
            holder.iv_badge.setVisibility(View.GONE);
        }else{
            holder.iv_badge.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://"+data.get(position).getDecoration_image()).placeholder(R.mipmap.seat_pic).into(holder.iv_badge);
        }
        // Positions 0 to 2 get medal images pic01 to pic03 and hide the number. Every case sets
        // both views, so a holder last used for a different rank is fully reset.
        switch (position) {
            case 0:
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv_number.setVisibility(View.GONE);
                Picasso.with(context).load(R.mipmap.pic01_ranking).into(holder.iv);
                break;
            case 1:
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv_number.setVisibility(View.GONE);
                Picasso.with(context).load(R.mipmap.pic02_ranking).into(holder.iv);
                break;
            case 2:
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv_number.setVisibility(View.GONE);
                Picasso.with(context).load(R.mipmap.pic03_ranking).into(holder.iv);
                break;
            default:
                holder.tv_number.setVisibility(View.VISIBLE);
                // The rank is one-based, so position 3 shows "4". Appending "" turns the int into
                // text, so setText receives a string rather than a resource id.
                holder.tv_number.setText((position + 1) + "");
                holder.iv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once per holder, so binds only assign content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        CircleImageView civ1;
        TextView tv_day;
        TextView tv_complete;
        ImageView iv;
        TextView tv_number;
        ImageView iv_badge;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_rank_class_name);
            civ1 = itemView.findViewById(R.id.cv_rank_class);
            tv_day = itemView.findViewById(R.id.tv_rank_class_day);
            tv_complete = itemView.findViewById(R.id.tv_rank_class_complete);
            iv = itemView.findViewById(R.id.iv_rank_class);
            tv_number = itemView.findViewById(R.id.tv_rank_class_number);
            iv_badge = itemView.findViewById(R.id.iv_item_rank_badge);
        }
    }
}
