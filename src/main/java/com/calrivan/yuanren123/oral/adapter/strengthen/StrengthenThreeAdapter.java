/*
 * Lists text choices for a tap-to-answer quiz in a RecyclerView. Each row shows an item's Cx
 * followed by its Ja, and the right answer is the row whose Ja equals the Ja given to the
 * constructor. A tap plays a sound through VideoService and shows a correct or wrong overlay. A
 * right answer sends handler message 0 with the Ja after 500 ms, and misses send 1, 2 or 3 for the
 * first, second and later misses. The x gate and wrongNum are shared by all rows, so feedback on
 * one row blocks every row and misses count across rows.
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

import java.util.List;

import org.litepal.crud.DataSupport;

public class StrengthenThreeAdapter extends RecyclerView.Adapter<StrengthenThreeAdapter.ViewHolder> {

    private List<OneWordsBean> data;
    private Context context;
    /**
     * The correct answer text. It is compared with each row's Ja on a tap and sent back in the
     * Bundle under the key Ja.
     */
    private String Ja;
    private Handler handler;
    /**
     * Tap gate: it is false while a 500 ms feedback timer runs, and taps made then are ignored.
     */
    private boolean x;
    /**
     * Misses since the adapter was built; a correct answer does not reset it.
     */
    private int wrongNum;
    private int wordId;

    public StrengthenThreeAdapter(Context context, List<OneWordsBean> data, String Ja, Handler handler, int wordId) {
        this.data = data;
        this.context = context;
        this.Ja = Ja;
        this.handler = handler;
        this.wordId = wordId;
        wrongNum = 0;
        x = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The two strings are joined with no separator between them.
        holder.tv.setText(data.get(position).getCx() + data.get(position).getJa());
        // Set again on each bind so the listener holds this row's position and holder.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Ja.equals(data.get(position).getJa())) {
                    if (x) {
                        // Only a correct answer with no earlier miss writes wrongNumber, here the
                        // string -3, to every WordDatabase row with a matching Ja.
                        if (wrongNum == 0) {
                            ContentValues values = new ContentValues();
                            values.put("wrongNumber", "-3");
                            DataSupport.updateAll(WordDatabase.class, values, "Ja = ?", Ja);
                        }
                        x = false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        context.startService(intent);
                        holder.iv_correct.setVisibility(View.VISIBLE);
                        // The interval exceeds the duration, so this acts as a 500 ms delay. The
                        // correct overlay stays visible afterwards.
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("Ja", Ja);
                                message.setData(bundle);
                                message.what = 0;
                                // Message 0 tells the owner the question is answered. x is reset
                                // only after the message is sent, so taps stay blocked until then.
                                handler.sendMessage(message);
                                x = true;
                            }
                        }.start();
                    }
                } else {
                    if (x) {
                        x = false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.wrong);
                        context.startService(intent);
                        holder.iv_wrong.setVisibility(View.VISIBLE);
                        // The count picks the message: 1 and 2 for the first two misses, and 3 for
                        // the third miss and every one after it.
                        wrongNum++;
                        if (wrongNum == 1) {
                            handler.sendEmptyMessage(1);
                        } else if (wrongNum == 2) {
                            handler.sendEmptyMessage(2);
                        } else if (wrongNum >= 3) {
                            handler.sendEmptyMessage(3);
                        }
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                holder.iv_wrong.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                                // Hides the wrong overlay and allows taps again once the delay
                                // ends.
                                holder.iv_wrong.setVisibility(View.GONE);
                                x = true;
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
     * Holds the row container used as the tap target, the text view, and the two overlay layouts
     * that are shown or hidden by visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl;
        private TextView tv;
        private LinearLayout iv_wrong,iv_correct;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_review_mean);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_review_item);
            iv_wrong= (LinearLayout) itemView.findViewById(R.id.iv_item_words_wrong);
            iv_correct= (LinearLayout) itemView.findViewById(R.id.iv_item_words_correct);
        }
    }
}
