/*
 * Binds a list of review phrases to rows that show two text fields of a PhraseBean, a percentage
 * label and a checkbox. Each row's phrase is looked up in the LitePal database by the tag at the
 * same index of data.getWid(), and that wid list also sets the row count. Check states are read
 * from checkData by row index. Checkbox clicks do not change checkData; they are reported to the
 * handler, and the rows show a new state only after check() is given a new list.
 */
package com.calrivan.yuanren123.oral.adapter.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.CharBean;
import com.calrivan.yuanren123.oral.model.PhraseBean;

import java.util.List;

import org.litepal.LitePal;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.ViewHolder> {

    private Context context;
    private CharBean.RvBean.ReviewBean data;
    /**
     * Matches data.getWid() by index, so entry i is the checked state of row i, and the list must
     * be at least as long as the wid list.
     */
    private List<Boolean> checkData;
    private Handler handler;
    /**
     * Level code from 0 to 4 that onBindViewHolder maps to a label; every row shows the same
     * label.
     */
    private int percent;

    public StatisticsAdapter(Context context, CharBean.RvBean.ReviewBean data, List<Boolean> checkData, Handler handler, int percent) {
        this.context = context;
        this.data = data;
        this.checkData = checkData;
        this.handler = handler;
        this.percent = percent;
    }

    /**
     * Replaces the whole check list, and notifyDataSetChanged rebinds every visible row so each
     * checkbox is reset from it.
     */
    public void check(List<Boolean> checkData) {
        this.checkData = checkData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_statistics_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs one database query per bind and shows the first matching row, so each tag needs at
        // least one PhraseBean with that Tag.
        List<PhraseBean> phraseBeen= LitePal.where("Tag = ?",data.getWid().get(position)).find(PhraseBean.class);
        PhraseBean phraseBean = phraseBeen.get(0);
        holder.tv_w.setText(phraseBean.getJa());
        holder.tv_j.setText(phraseBean.getJe());
        if (checkData.get(position)) {
            holder.ck.setChecked(true);
        } else {
            holder.ck.setChecked(false);
        }
        // Each step adds 20%, so percent 2 gives 60%. A value outside 0 to 4 matches no case and
        // leaves tv_p with the text the inflated or recycled view already had.
        switch (percent) {
            case 0:
                holder.tv_p.setText("20%");
                break;
            case 1:
                holder.tv_p.setText("40%");
                break;
            case 2:
                holder.tv_p.setText("60%");
                break;
            case 3:
                holder.tv_p.setText("80%");
                break;
            case 4:
                holder.tv_p.setText("100%");
                break;
        }
        // The listener is set again on each bind so it holds the current position. The message's
        // what is the row index and the Bundle key Result holds the new checked state, so ticking
        // row 3 sends what=3 with Result=true.
        holder.ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.ck.isChecked()) {
                    Message message = Message.obtain();
                    message.what = position;
                    Bundle bundleData = new Bundle();
                    bundleData.putBoolean("Result", true);
                    message.setData(bundleData);
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = position;
                    Bundle bundleData = new Bundle();
                    bundleData.putBoolean("Result", false);
                    message.setData(bundleData);
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.getWid().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_j, tv_w, tv_p;
        private CheckBox ck;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_w = (TextView) itemView.findViewById(R.id.tv_statistics_w);
            tv_j = (TextView) itemView.findViewById(R.id.tv_statistics_j);
            tv_p = (TextView) itemView.findViewById(R.id.tv_statistics_p);
            ck = (CheckBox) itemView.findViewById(R.id.ck_statistics);
        }
    }
}
