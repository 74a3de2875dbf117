/*
 * Shows a grid of pictures for a quiz in which the player taps the picture whose Ja equals name. A
 * correct tap plays the right sound and shows the correct overlay, then after 500 ms sends handler
 * message 0 carrying name. A wrong tap plays the wrong sound, shows the wrong overlay for 500 ms
 * and sends message 1, 2 or 3 depending on how many misses there have been. The x flag and the
 * wrongNum count are shared by every cell, so pending feedback blocks taps anywhere in the grid
 * and misses add up across cells.
 */
package com.calrivan.yuanren123.oral.adapter.strengthen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.OneWordsBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.FileUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.litepal.crud.DataSupport;

public class GridStrengthenAdapter extends BaseAdapter {
    private FileUtils fileUtils = new FileUtils();
    private Context context;
    private Handler handler;
    private List<OneWordsBean> data;
    /**
     * Tap gate: it is false while a 500 ms feedback timer runs and goes back to true in onFinish.
     * A tap while x is false does nothing.
     */
    private boolean x;
    private String name;
    private int wordId;
    /**
     * Misses since the adapter was built; it is never reset, so a value of 0 at a correct tap
     * means the answer was right on the first try.
     */
    private int wrongNum;

    public GridStrengthenAdapter(Context context, Handler handler, List<OneWordsBean> data, String name, int wordId) {
        this.context = context;
        this.handler = handler;
        this.data = data;
        this.name = name;
        this.wordId = wordId;
        wrongNum = 0;
        x = true;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Cells are recycled: a view is inflated and its children cached in the tag only when
        // convertView is null, otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_words_picture, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item_words_picture);
            viewHolder.iv_wrong= (RelativeLayout) convertView.findViewById(R.id.iv_item_words_wrong);
            viewHolder.iv_correct= (RelativeLayout) convertView.findViewById(R.id.iv_item_words_correct);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set again on every call because the listener captures this call's position and holder;
        // this replaces the old listener on a recycled view.
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.equals(data.get(position).getJa())) {
                    if (x) {
                        // First-try success: every WordDatabase row whose Ja equals name gets
                        // wrongNumber 1. After any miss, nothing is written.
                        if (wrongNum == 0) {
                            ContentValues values = new ContentValues();
                            values.put("wrongNumber", 1);
                            DataSupport.updateAll(WordDatabase.class, values, "Ja = ?", name);
                        }
                        x = false;
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        context.startService(intent);
                        viewHolder.iv_correct.setVisibility(View.VISIBLE);
                        // The interval is longer than the duration, so the timer works as a single
                        // 500 ms delay before onFinish. The correct overlay is not hidden again
                        // here.
                        new CountDownTimer(500, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("Ja", name);
                                message.setData(bundle);
                                message.what = 0;
                                handler.sendMessage(message);
                                // Taps are allowed again only after the answer message has been
                                // sent, so they stay blocked for the whole delay.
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
                        viewHolder.iv_wrong.setVisibility(View.VISIBLE);
                        wrongNum++;
                        // The first miss sends 1, the second sends 2, and the third and every
                        // later miss send 3.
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
                                viewHolder.iv_wrong.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                                // Hides the wrong overlay and allows taps again, so the player can
                                // try another cell.
                                viewHolder.iv_wrong.setVisibility(View.GONE);
                                x = true;
                            }
                        }.start();
                    }
                }
            }
        });
        // Picasso loads the item's pic into the same ImageView whether the view is new or
        // recycled.
        Picasso.with(context).load(data.get(position).getPic()).into(viewHolder.iv);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv;
        private RelativeLayout iv_wrong,iv_correct;
    }
}
