/*
 * Shows answer choices given as plain strings and checks a tap by text equality with `right`, not
 * by position. A matching tap plays the right sound through `VideoService`, shows the correct
 * overlay and, after about 500 ms, sends message 3 to the `Handler`. Any other tap plays the wrong
 * sound, flashes the wrong overlay and sends 4. The field `x` is shared across rows and blocks new
 * taps until the pending timer finishes.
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
import com.calrivan.yuanren123.oral.service.VideoService;

import java.util.List;

public class AnswerTwoAdapter  extends RecyclerView.Adapter<AnswerTwoAdapter.ViewHolder>{
    private List<String> data;
    private Context context;
    private Handler handler;
    private String right;

    public AnswerTwoAdapter(Context context, List<String> data, String right, Handler handler) {
        this.data = data;
        this.context = context;
        this.handler = handler;
        // The correct answer is kept as text. Any row whose string equals it counts as right, so a
        // duplicate of the right string is accepted too.
        this.right = right;
        // Starts enabled so the first tap is handled.
        x = true;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * False while a feedback delay is running; set back to true in `onFinish`. Because it is one
     * field for the whole adapter, a tap on one row also blocks the others.
     */
    private boolean x;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv.setText(data.get(position));
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `equals` is called on the row's string, so a null entry in `data` throws here,
                // while a null `right` simply never matches.
                if(data.get(position).equals(right)){
                    if(x){
                        x=false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        context.startService(intent);
                        holder.iv_correct.setVisibility(View.VISIBLE);
                        // With a 500 ms span and a 1000 ms interval, no tick is scheduled and only
                        // `onFinish` runs after about 500 ms.
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long l) {

                            }
                            @Override
                            public void onFinish() {
                                // Message 3 signals a right answer. The correct overlay stays
                                // shown, and `x` is then re-armed.
                                handler.sendEmptyMessage(3);
                                x=true;
                            }
                        }.start();
                    }
                }else{
                    if(x) {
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
                                // The wrong overlay is hidden first so the row returns to its
                                // plain state, and then 4 is reported.
                                holder.iv_wrong.setVisibility(View.GONE);
                                handler.sendEmptyMessage(4);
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
     * Caches the text, the two overlays and the clickable row root of `item_review_list`.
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
