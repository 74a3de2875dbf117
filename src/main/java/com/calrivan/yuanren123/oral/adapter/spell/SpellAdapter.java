/*
 * Shows a list of strings as selectable RecyclerView cells and highlights the ones that also
 * appear in a second list. Each bind first restores the cell's default text colour and background,
 * then applies the selected style if the string matches any entry of the second list. It also
 * shows one of two marker icons for six specific strings and hides the icon for all others.
 * Tapping a cell sends the cell's position to the Handler and switches that cell to the selected
 * style and icon at once.
 */
package com.calrivan.yuanren123.oral.adapter.spell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpellAdapter extends RecyclerView.Adapter<SpellAdapter.ViewHolder> {
    private List<String> data;
    private List<String> data1;
    private Context context;
    private Handler handler;

    /**
     * data holds the cell strings; data1 holds the strings to draw as selected. Both lists are
     * kept as passed, so a later rebind reflects their current contents.
     */
    public SpellAdapter(List<String> data, Context context, Handler handler, List<String> data1) {
        this.data = data;
        this.data1 = data1;
        this.context = context;
        this.handler = handler;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        int size = data1.size();
        // The defaults are restored first because holders are recycled; without this, a cell that
        // showed a selected item would stay highlighted for an unselected one.
        holder.tv.setTextColor(holder.defaultTextColors);
        holder.tv.setBackgroundDrawable(holder.defaultBackground);
        if (data1.size() != 0) {
            // Every entry is compared with equals. Duplicates only reapply the same style, and an
            // empty data1 leaves the defaults in place.
            for (int i = 0; i < size; i++) {
                if (data1.get(i).equals(data.get(position))) {
                    holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv.setBackgroundResource(R.mipmap.bj_selected_spelling);
                }
            }
        }
        String tv = data.get(position);
        // The icon is made visible again before the switch because the default branch hides it,
        // and a recycled holder may still be hidden.
        holder.iv.setVisibility(View.VISIBLE);
        // The first three escaped values share one icon and the next three share another. Any
        // other string falls to the default branch.
        switch (tv) {
            case "\u3078":
                Picasso.with(context).load(R.mipmap.bj_ping_spelling).into(holder.iv);
                break;
            case "\u3079":
                Picasso.with(context).load(R.mipmap.bj_ping_spelling).into(holder.iv);
                break;
            case "\u307a":
                Picasso.with(context).load(R.mipmap.bj_ping_spelling).into(holder.iv);
                break;
            case "\u30d8":
                Picasso.with(context).load(R.mipmap.bj_pian_spelling).into(holder.iv);
                break;
            case "\u30d9":
                Picasso.with(context).load(R.mipmap.bj_pian_spelling).into(holder.iv);
                break;
            case "\u30da":
                Picasso.with(context).load(R.mipmap.bj_pian_spelling).into(holder.iv);
                break;

            default:
                holder.iv.setVisibility(View.GONE);
                break;
        }

        holder.tv.setText(data.get(position));
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message's what field is the position captured when this cell was bound; no
                // other data is sent.
                handler.sendEmptyMessage(position);
                // The style is applied directly instead of through a rebind, so it appears at once
                // even though data1 is not changed here.
                holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv.setBackgroundResource(R.mipmap.bj_selected_spelling);
                String tv = data.get(position);
                // The same grouping as in bind chooses the selected variant of each icon.
                switch (tv) {
                    case "\u3078":
                        Picasso.with(context).load(R.mipmap.bj_ping_spelling_selected).into(holder.iv);
                        break;
                    case "\u3079":
                        Picasso.with(context).load(R.mipmap.bj_ping_spelling_selected).into(holder.iv);
                        break;
                    case "\u307a":
                        Picasso.with(context).load(R.mipmap.bj_ping_spelling_selected).into(holder.iv);
                        break;
                    case "\u30d8":
                        Picasso.with(context).load(R.mipmap.bj_pian_spelling_selected).into(holder.iv);
                        break;
                    case "\u30d9":
                        Picasso.with(context).load(R.mipmap.bj_pian_spelling_selected).into(holder.iv);
                        break;
                    case "\u30da":
                        Picasso.with(context).load(R.mipmap.bj_pian_spelling_selected).into(holder.iv);
                        break;

                    default:
                        // Strings without an icon keep it hidden, matching what bind already set.
                        holder.iv.setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        ImageView iv;
        ColorStateList defaultTextColors;
        Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.btn_spell);
            iv = (ImageView) itemView.findViewById(R.id.iv_spell_sign);
            // The inflated layout's text colours and background are captured once here so that
            // each bind can restore them after a selected style was applied.
            defaultTextColors = tv.getTextColors();
            defaultBackground = tv.getBackground();
        }
    }
}
