/*
 * Shows the answer choices of a quiz item in a RecyclerView, each row labelled with its
 * `ListBean`'s `getJa()` text. Tapping a row compares its position with the 1-based `rightNum`. A
 * right tap starts `VideoService` with the right sound, shows the correct overlay, and about 500
 * ms later sends message 1 to the caller's `Handler`. A wrong tap plays the wrong sound, flashes
 * the wrong overlay, then sends 0. The shared flag `x` makes all rows ignore taps while that delay
 * runs.
 */
package com.calrivan.yuanren123.oral.adapter.answer;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.PassBean;
import com.calrivan.yuanren123.oral.service.VideoService;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder>{
    private List<PassBean.ArrBean.ListBean> data;
    private Context context;
    private Handler handler;
    private int rightNum;

    public AnswerAdapter(Context context, List<PassBean.ArrBean.ListBean> data, int size, int position, Handler handler) {
        this.data = data;
        this.context = context;
        this.handler = handler;
        // `position` is stored as the 1-based number of the right answer. With 3, the row at
        // adapter position 2 is correct. `x` starts true so the first tap is accepted.
        this.rightNum = position;
        x = true;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Shared by every row, not per holder. It is false from a tap until its timer's `onFinish`, so
     * taps on any row in between do nothing.
     */
    private boolean x;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv.setText(data.get(position).getJa());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracting 1 maps the 1-based `rightNum` to a 0-based row index. For example,
                // `rightNum` 1 makes only the first row correct.
                if(position==rightNum-1){
                    if(x){
                        x=false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        context.startService(intent);
                        holder.iv_correct.setVisibility(View.VISIBLE);
                        // The 500 ms total is shorter than the 1000 ms interval, so this timer
                        // only delays `onFinish` by about half a second.
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long l) {

                            }
                            @Override
                            public void onFinish() {
                                // The correct overlay is left visible; only the wrong overlay is
                                // hidden again. Re-arming `x` after the message lets the next tap
                                // through.
                                handler.sendEmptyMessage(1);
                                x=true;
                            }
                        }.start();
                    }
                }else{
                    if(x){
                        x=false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.wrong);
                        context.startService(intent);
                        holder.iv_wrong.setVisibility(View.VISIBLE);
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long l) {

                            }
                            @Override
                            public void onFinish() {
                                // The wrong overlay is hidden before reporting 0, so the same row
                                // can be tapped again once `x` is reset.
                                holder.iv_wrong.setVisibility(View.GONE);
                                handler.sendEmptyMessage(0);
                                x=true;
                            }
                        }.start();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the text, the two feedback overlays and the clickable root of `item_review_list`
     * once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private LinearLayout iv_wrong;
        private LinearLayout iv_correct;
        private RelativeLayout rl;
        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_review_mean);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_review_item);
            iv_wrong = (LinearLayout) itemView.findViewById(R.id.iv_item_words_wrong);
            iv_correct = (LinearLayout) itemView.findViewById(R.id.iv_item_words_correct);
        }
    }

}
