/*
 * Each row shows a meaning. Tapping one plays the right or wrong sound through VideoService and
 * shows the matching mark. After 500 ms it either reports the answer or hides the wrong mark so
 * another row can be tried. canAnswer blocks further taps until that delay ends. wrongNum carries
 * the misses across all rows of this adapter and decides both the miss message and whether a right
 * answer updates the database.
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

/**
 * The "word → meaning" stage (wrongNumber 1): rows show the meanings; the row of this Ja is right
 * and, with no miss before, moves the word on to "meaning → word" (-1). Messages as the other
 * stages: 0 with "Ja" when answered, 1 / 2 / 3 on the first, second and later misses.
 */
public class StrengthenAdapter extends RecyclerView.Adapter<StrengthenAdapter.ViewHolder> {

    private List<OneWordsBean> data;
    private Context context;
    private String ja;
    private Handler handler;
    /**
     * Misses so far. It is never reset, so any miss keeps a later right answer from moving the
     * word on.
     */
    private int wrongNum;
    /**
     * Cleared on a tap and set again when the 500 ms timer finishes; shared by every row.
     */
    private boolean canAnswer = true;

    public StrengthenAdapter(Context context, List<OneWordsBean> data, String ja, Handler handler, int wordId) {
        this.context = context;
        this.data = data;
        this.ja = ja;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv.setText(data.get(position).getCh());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canAnswer) {
                    return;
                }
                canAnswer = false;
                // A row is right when its Ja equals this word's Ja.
                boolean right = ja.equals(data.get(position).getJa());
                Intent intent = new Intent(context, VideoService.class);
                intent.putExtra("musicId", right ? R.raw.right : R.raw.wrong);
                context.startService(intent);
                (right ? holder.iv_correct : holder.iv_wrong).setVisibility(View.VISIBLE);
                if (right) {
                    if (wrongNum == 0) {
                        ContentValues values = new ContentValues();
                        // The update covers every stored row with this Ja, whatever its book.
                        values.put("wrongNumber", "-1");
                        DataSupport.updateAll(WordDatabase.class, values, "Ja = ?", ja);
                    }
                } else {
                    wrongNum++;
                    // Sent at once, not after the delay: misses 1, 2, 3 and 4 send 1, 2, 3 and 3.
                    handler.sendEmptyMessage(Math.min(wrongNum, 3));
                }
                // Serves as a 500 ms delay before the result is acted on, so the mark and sound
                // are seen first.
                new CountDownTimer(500, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        // The message 0 for a right answer carries the Ja in its bundle, and the
                        // right mark stays shown.
                        if (right) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("Ja", ja);
                            message.setData(bundle);
                            message.what = 0;
                            handler.sendMessage(message);
                        } else {
                            // Only the wrong mark is hidden, so the same or another row can be
                            // tapped again.
                            holder.iv_wrong.setVisibility(View.GONE);
                        }
                        canAnswer = true;
                    }
                }.start();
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
        private LinearLayout iv_wrong, iv_correct;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_review_mean);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_review_item);
            iv_wrong = (LinearLayout) itemView.findViewById(R.id.iv_item_words_wrong);
            iv_correct = (LinearLayout) itemView.findViewById(R.id.iv_item_words_correct);
        }
    }
}
