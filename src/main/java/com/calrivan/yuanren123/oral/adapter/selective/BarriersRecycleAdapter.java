/*
 * Shows answer choices as centered text tiles whose background and text color follow each item's
 * type. A tap is reported to the handler supplied by the owner as an empty message whose what is
 * the tapped position, so the owner decides what a tap means. The owner can also swap in a new
 * list through Refresh, which rebinds every row.
 */
package com.calrivan.yuanren123.oral.adapter.selective;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.chooseShowBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import java.util.List;

public class BarriersRecycleAdapter extends RecyclerView.Adapter<BarriersRecycleAdapter.ViewHolder> {
    private Context context;
    private List<chooseShowBean> data;
    private Handler handler;

    public BarriersRecycleAdapter(Context context, List<chooseShowBean> data, Handler handler) {
        this.context = context;
        this.data = data;
        this.handler = handler;
    }

    /**
     * Only the list reference is swapped, and notifyDataSetChanged then rebinds every row, so
     * positions already sent to the handler refer to the old list.
     */
    public void Refresh(List<chooseShowBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_barriers, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // getName must not return null, because the length logged on the next line is read before
        // the text is set.
        String answer = data.get(position).getName();

        Log.d("BarriersRecycleAdapter", answer.length() + "");
        holder.tv.setText(answer);
        holder.tv.setGravity(Gravity.CENTER);
        // For example, type 1 gives right_selected with white text, type 2 gives wrong_selected
        // with white text, and any other value such as 0 gives the white shape with black text.
        // Each branch sets both background and color, so a recycled tile never keeps the previous
        // row's look.
        if (data.get(position).getType() == 1) {
            holder.rl.setBackgroundResource(R.mipmap.right_selected);
            holder.tv.setTextColor(0xffffffff);//选中
        } else if (data.get(position).getType() == 2) {
            holder.rl.setBackgroundResource(R.mipmap.wrong_selected);
            holder.tv.setTextColor(0xffffffff);//选中
        } else {
            holder.rl.setBackgroundResource(R.drawable.shape_white_two);
            holder.tv.setTextColor(0xff000000);
        }
        holder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The receiver must read what as a list index; for example, a tap on the third
                // tile sends what equal to 2.
                handler.sendEmptyMessage(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.rl_barriers_adapter);
            tv = itemView.findViewById(R.id.tv_barriers_answer);

        }
    }
}
