/*
 * Supplies a grid of head pictures, one cell per entry in the bean's list, and highlights cells
 * whose flag in a parallel Boolean list is true. Tapping a picture does not change the highlight
 * here; it only posts the cell's position to the given Handler. Passing a new flag list to select
 * replaces the old one and redraws the grid.
 */
package com.calrivan.yuanren123.oral.adapter.reception;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.HeadPicBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Describe:头像选择适配器
 */

public class GridHeadAdapter extends BaseAdapter {
    private Context context;
    private HeadPicBean data;
    private Handler handler;
    /**
     * Holds one flag per picture, read by position, so it must be at least as long as the list
     * behind getCount.
     */
    private List<Boolean> selected;
    public GridHeadAdapter(Context context, HeadPicBean data, List<Boolean> selected,Handler handler) {
        this.context = context;
        this.data = data;
        this.selected=selected;
        this.handler=handler;
    }

    /**
     * Swaps in the whole flag list rather than editing the old one, then redraws every visible
     * cell.
     */
    public void select(List<Boolean> selected){
        this.selected=selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.getRv().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getRv().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private RelativeLayout rl_select;
        private ImageView iv;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The grid hands back reused cells, and the holder stored in the tag saves looking their
        // views up again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_head, null);
            viewHolder.rl_select=view.findViewById(R.id.rl_item_select);
            viewHolder.iv = view.findViewById(R.id.iv_item_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set visibility because a reused cell may still show the highlight state of
        // an earlier position.
        if(selected.get(position)){
            viewHolder.rl_select.setVisibility(View.VISIBLE);
        }else {
            viewHolder.rl_select.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so that the captured position matches the
        // cell's current item.
        viewHolder.iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The message's what field carries the tapped position, for example 3 for the
                // fourth picture.
                handler.sendEmptyMessage(position);
            }
        });
        Picasso.with(context).load("http://" + data.getRv().get(position)).into(viewHolder.iv);
        return view;
    }
 }
