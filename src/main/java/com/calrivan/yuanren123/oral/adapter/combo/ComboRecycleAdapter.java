/*
 * Shows a list of integers as a row of digit images. Each item is expected to be a single digit
 * from 0 to 9, and bind maps it to the matching n0–n9 mipmap loaded through Glide. For example,
 * the list [1, 0, 5] shows the n1, n0 and n5 images in that order.
 */
package com.calrivan.yuanren123.oral.adapter.combo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;

import java.util.List;

public class ComboRecycleAdapter extends RecyclerView.Adapter<ComboRecycleAdapter.ViewHolder> {
    private Context context;
    private List<Integer> data;

    public ComboRecycleAdapter(Context context, List<Integer> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ComboRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_number, parent, false);
        ComboRecycleAdapter.ViewHolder viewHolder = new ComboRecycleAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ComboRecycleAdapter.ViewHolder holder, final int position) {
        // Unboxing throws NullPointerException if the list holds a null element.
        int number = data.get(position);
        // A value outside 0–9 matches no case, so nothing is loaded. A recycled holder then keeps
        // whatever image it showed before.
        switch (number) {
            case 0:
                Glide.with(context).load(R.mipmap.n0).into(holder.iv);
                break;
            case 1:
                Glide.with(context).load(R.mipmap.n1).into(holder.iv);
                break;
            case 2:
                Glide.with(context).load(R.mipmap.n2).into(holder.iv);
                break;
            case 3:
                Glide.with(context).load(R.mipmap.n3).into(holder.iv);
                break;
            case 4:
                Glide.with(context).load(R.mipmap.n4).into(holder.iv);
                break;
            case 5:
                Glide.with(context).load(R.mipmap.n5).into(holder.iv);
                break;
            case 6:
                Glide.with(context).load(R.mipmap.n6).into(holder.iv);
                break;
            case 7:
                Glide.with(context).load(R.mipmap.n7).into(holder.iv);
                break;
            case 8:
                Glide.with(context).load(R.mipmap.n8).into(holder.iv);
                break;
            case 9:
                Glide.with(context).load(R.mipmap.n9).into(holder.iv);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the single ImageView of the item_number layout for reuse across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_item_number);
        }
    }
}
