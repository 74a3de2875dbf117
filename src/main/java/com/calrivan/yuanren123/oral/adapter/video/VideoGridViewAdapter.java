/*
 * Draws a grid of video labels. One cell swaps its text for an image to mark the current item, and
 * a lock icon shows on cells that are not open. When from is 1, the first three cells are open and
 * number is compared with the position directly. Any other from locks every cell and compares
 * number with the position plus 51. setSelected moves the mark and redraws.
 */
package com.calrivan.yuanren123.oral.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 课程
 */

public class VideoGridViewAdapter extends BaseAdapter {

    /**
     * Index of the highlighted cell; defaults to 0 until setSelected sets it, so the first cell starts
     * highlighted when from is 1.
     */
    private int number;
    /**
     * Mode flag. Only the value 1 takes the open-cells branch, and every other value uses the
     * offset branch.
     */
    private int from;
    private List<String> data;
    private Context context;
    public VideoGridViewAdapter(Context context,List<String> data,int from){
        this.context=context;
        this.data=data;
        this.from=from;
    }
    /**
     * Sets the highlighted index and redraws.
     */
    public  void  setSelected(int number){
        this.number=number;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_video,null);
            viewHolder.iv=view.findViewById(R.id.iv_item_video);
            viewHolder.tv=view.findViewById(R.id.tv_item_video);
            viewHolder.iv_lock=view.findViewById(R.id.iv_video_lock);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        SharedPreferencesUtils.getUserLevel(context);
        if(from==1) {

            // Positions 0, 1 and 2 hide the lock, and position 3 onward shows it.
            if (i <= 2) { //已经开启的
                viewHolder.iv_lock.setVisibility(View.GONE);
            } else {
                viewHolder.iv_lock.setVisibility(View.VISIBLE);
            }
            // Both visibilities are set on every bind, so a recycled cell does not keep the mark
            // of its earlier position.
            if (number == i) {
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.tv.setVisibility(View.GONE);
            }
            else {
                viewHolder.iv.setVisibility(View.GONE);
                viewHolder.tv.setVisibility(View.VISIBLE);
            }
        }else{
            // For example, number 51 marks position 0 and 53 marks position 2. A number below 51,
            // such as the default 0, marks no cell.
            if (number == i+51) {
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.tv.setVisibility(View.GONE);
            } else {
                viewHolder.iv.setVisibility(View.GONE);
                viewHolder.tv.setVisibility(View.VISIBLE);
            }
            viewHolder.iv_lock.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" turns the entry into text and gives "null" for a null entry.
        viewHolder.tv.setText(""+data.get(i));
        return view;
    }
    class ViewHolder{
        private TextView tv;
        private ImageView iv;
        private ImageView iv_lock;
    }
}
