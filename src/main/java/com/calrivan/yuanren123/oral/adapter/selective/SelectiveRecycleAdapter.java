/*
 * Binds category rows that show the name, a "done/total" pass count, a percentage progress bar and
 * a background image chosen by position. A tap sends the owner's handler a message with what set
 * to 1 and the category id in a Bundle under "Result", so the receiver identifies the category by
 * id rather than by row index.
 */
package com.calrivan.yuanren123.oral.adapter.selective;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.SelectiveBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectiveRecycleAdapter extends RecyclerView.Adapter<SelectiveRecycleAdapter.ViewHolder> {
    private Context context;
    private List<SelectiveBean.RvBean.CategoryDataBean> data;
    private Handler handler;
    /**
     * Holds 27 drawable ids that cycle through seven images in an uneven order. Position indexes
     * this array directly, so at most 27 categories can be bound.
     */
    private int[] pic={R.mipmap.pic_bj_selective01,R.mipmap.pic_bj_selective02,R.mipmap.pic_bj_selective03,
            R.mipmap.pic_bj_selective04,R.mipmap.pic_bj_selective05,R.mipmap.pic_bj_selective06,R.mipmap.pic_bj_selective07,
            R.mipmap.pic_bj_selective01,R.mipmap.pic_bj_selective02,R.mipmap.pic_bj_selective01,R.mipmap.pic_bj_selective02,
            R.mipmap.pic_bj_selective03,R.mipmap.pic_bj_selective04,R.mipmap.pic_bj_selective05,R.mipmap.pic_bj_selective06,
            R.mipmap.pic_bj_selective07,R.mipmap.pic_bj_selective01,R.mipmap.pic_bj_selective02,R.mipmap.pic_bj_selective01,
            R.mipmap.pic_bj_selective02,R.mipmap.pic_bj_selective03,R.mipmap.pic_bj_selective04,R.mipmap.pic_bj_selective05,
            R.mipmap.pic_bj_selective06,R.mipmap.pic_bj_selective07,R.mipmap.pic_bj_selective01,R.mipmap.pic_bj_selective02,
    };
    public SelectiveRecycleAdapter(Context context, List<SelectiveBean.RvBean.CategoryDataBean> data, Handler handler) {
        this.context = context;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_pop_selective,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_title.setText(data.get(position).getName());
        // The total arrives as a string, so a value that is not an integer throws
        // NumberFormatException here.
        int barrier_count=Integer.parseInt(data.get(position).getBarrier_count());
        int complete_count=data.get(position).getComplete_count();
        // For example, 3 completed out of 12 shows "3/12关".
        holder.tv_pass.setText(complete_count+"/"+barrier_count+"关");
        // This check avoids dividing by zero. When the total is 0 the progress is not set, so the
        // bar keeps whatever value the reused holder already had.
        if (barrier_count!=0){
            // Multiplying before dividing keeps the fraction: 3*100/12 gives 25, whereas 3/12*100
            // would give 0. The result truncates, so 2 of 3 gives 66.
            int i=complete_count*100/barrier_count;
            holder.pb.setProgress(i);
        }
        Picasso.with(context).load(pic[position]).into(holder.iv);
        holder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Message.obtain takes a message from the system pool instead of allocating a new
                // one. what=1 is the code the receiving handler checks to tell this event apart.
                Message msg=Message.obtain();
                msg.what=1;
                Bundle bundle=new Bundle();
                bundle.putString("Result",data.get(position).getId());
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder looks up the row's five views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title,tv_pass;
        private ProgressBar pb;
        private ImageView iv;
        private RelativeLayout rl;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_item_selective_title);
            tv_pass=itemView.findViewById(R.id.tv_item_selective_pass);
            pb=itemView.findViewById(R.id.pb_item_selective);
            iv=itemView.findViewById(R.id.iv_item_selective);
            rl=itemView.findViewById(R.id.rl_pop_selective);
        }
    }
}
