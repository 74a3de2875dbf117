/*
 * Shows one clock-in row per recite-word record. Each row gets the part of the title after a
 * marker character, the record's timer formatted as a date, and an icon loaded with Picasso.
 * Tapping a row opens WebViewTwoActivity with the record's summary as its url, a fixed title, and
 * the record's title and icon. The constructor keeps the caller's list reference, so later changes
 * to that list appear here after the caller notifies the adapter.
 */
package com.calrivan.yuanren123.oral.adapter.clock;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The empty default is replaced by the constructor argument, so a null argument leaves this
     * field null.
     */
    private List<ReciteWordsBean.RvBean> list = new ArrayList<>();

    public ClockAdapter(Context context, List<ReciteWordsBean.RvBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xrecyc_item_clock, parent, false);
        HoldView holdView = new HoldView(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String name = list.get(position).getTitle();
        // Keeps only the text after the first "词". For "abc词xyz" the result is "xyz". If the
        // character is absent, indexOf returns -1, so the substring starts at 0 and the whole
        // title is kept.
        name = name.substring(name.indexOf("词") + 1, name.length());
        ((HoldView) holder).tv.setText("每天打卡记单词 | " + name);
        // A new formatter is built on each bind and uses the device's default time zone, so the
        // same timer can show a different day in another zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Date reads the value as milliseconds since the epoch. A timer of 1000 therefore formats
        // as 1970-01-01 in UTC-or-later zones.
        long linshi = new Long(list.get(position).getTimer());
        Date date = new Date(linshi);
        String res = simpleDateFormat.format(date);
        ((HoldView) holder).tv1.setText(res);
        Picasso.with(context).load(list.get(position).getIcon()).into(((HoldView) holder).iv);
        ((HoldView) holder).ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                // The listener captures the position from bind time and reads the list again at
                // click time. It uses whatever record is then at that index.
                intent.putExtra("url", list.get(position).getSummary());
                intent.putExtra("title", "记单词");
                intent.putExtra("head", list.get(position).getTitle());
                intent.putExtra("pic", list.get(position).getIcon());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four views found once per inflated row, so binds reuse them instead of searching
     * the layout again.
     */
    private class HoldView extends RecyclerView.ViewHolder {
        private TextView tv;
        private TextView tv1;
        private ImageView iv;
        private LinearLayout ll;

        private HoldView(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_item_name_clock);
            tv1 = itemView.findViewById(R.id.tv_item_time_clock);
            iv = itemView.findViewById(R.id.iv_item_clock);
            ll = itemView.findViewById(R.id.ll_item_clock);
        }
    }
}
