/*
 * Shows the answer choices for one quiz word and grades each tap against the expected word given
 * at construction. A correct tap plays a sound and shows the correct mark. If no wrong tap came
 * before, it also writes a mark into the database rows for that word. After half a second it sends
 * message 0, carrying the word, to the handler. A wrong tap plays another sound, shows the wrong
 * mark for half a second and sends message 1, 2 or 3, depending on how many wrong taps there have
 * been. All rows share the canAnswer flag, which ignores further taps until the running timer
 * finishes.
 */
package com.calrivan.yuanren123.oral.adapter.strengthen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.OneWordsBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class StrengthenTwoAdapter extends RecyclerView.Adapter<StrengthenTwoAdapter.ViewHolder> {

    private List<OneWordsBean> data;
    private Context context;
    /**
     * The expected answer: each choice's getJa() is compared with it, and it is also the key of
     * the database update and the payload of message 0.
     */
    private String japanese;
    private Handler handler;
    private int wordId;//单词的id
    /**
     * Counts wrong taps across all rows of this adapter and is set to zero only in the
     * constructor, so one wrong tap on any row stops the correct answer from writing its mark.
     */
    private int wrongNum;//答错的次数
    /**
     * Shared by every row: it is false from a graded tap until that tap's 500 ms timer finishes,
     * so taps made in between do nothing.
     */
    private boolean canAnswer;//能否答题：防止快速答题

    public StrengthenTwoAdapter(Context context, List<OneWordsBean> data, String ja, Handler handler, int wordId) {
        this.data = data;
        this.context = context;
        this.japanese = ja;
        this.handler = handler;
        this.wordId = wordId;
        wrongNum = 0;
        canAnswer = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row text is getCx() and getJa() joined with no separator.
        holder.tv.setText(data.get(position).getCx() + data.get(position).getJa());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断选择的是否正确
                if (japanese.equals(data.get(position).getJa())) {
                    if (canAnswer) {
                        //一次都没答错时才更新单词的标记
                        if (wrongNum == 0) {
                            //根据设置类型选择标记值
                            if (SharedPreferencesUtils.GetSetType2(context)) {
                                ContentValues values = new ContentValues();
                                // The value is stored as the string "-2" (or "-3" below) in
                                // wrongNumber for every WordDatabase row whose Ja column equals
                                // the expected word.
                                values.put("wrongNumber", "-2");
                                DataSupport.updateAll(WordDatabase.class, values, "Ja = ?", japanese);
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("wrongNumber", "-3");
                                DataSupport.updateAll(WordDatabase.class, values, "Ja = ?", japanese);
                            }
                        }
                        // Cleared after the database write so that a second tap cannot repeat the
                        // update or the message.
                        canAnswer = false;
                        //正确音效
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        context.startService(intent);
                        holder.iv_correct.setVisibility(View.VISIBLE);

                        //显示0.5秒后发送handler
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("Ja", japanese);
                                message.setData(bundle);
                                message.what = 0;
                                handler.sendMessage(message);
                                // Taps are allowed again only after message 0 has been handed to
                                // the handler.
                                canAnswer = true;
                            }
                        }.start();

                    }
                } else {
                    if (canAnswer) {
                        canAnswer = false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.wrong);
                        context.startService(intent);
                        holder.iv_wrong.setVisibility(View.VISIBLE);
                        // Example: the first wrong tap gives what=1, the second gives what=2, and
                        // the third and every later one give what=3.
                        wrongNum++;
                        if (wrongNum == 1) {
                            handler.sendEmptyMessage(1);
                        } else if (wrongNum == 2) {
                            handler.sendEmptyMessage(2);
                        } else if (wrongNum >= 3) {
                            //发送handler，通知上一层界面
                            handler.sendEmptyMessage(3);
                        }
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Keeps the wrong mark shown while the timer runs.
                                holder.iv_wrong.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                                // Hides the mark again so the same row can show it on its next
                                // wrong tap.
                                holder.iv_wrong.setVisibility(View.GONE);
                                canAnswer = true;
                            }
                        }.start();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per choice in the list passed in.
        return data.size();
    }

    /**
     * Caches the row's views; the two marks are LinearLayouts whose visibility is toggled by the
     * click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private RelativeLayout rl;
        private LinearLayout iv_wrong;
        private LinearLayout iv_correct;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_review_mean);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_review_item);
            iv_wrong = (LinearLayout) itemView.findViewById(R.id.iv_item_words_wrong);
            iv_correct = (LinearLayout) itemView.findViewById(R.id.iv_item_words_correct);
        }
    }
}
