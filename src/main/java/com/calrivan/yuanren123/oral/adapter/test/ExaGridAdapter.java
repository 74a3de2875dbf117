/*
 * Shows answer options in a grid and grades only the first tap. The tapped option's trimmed text
 * is compared with the trimmed answer, and the cell turns green with iv_right shown or red with
 * iv_wrong shown. The caller's Handler gets message 2 at once, then 0 for a match or 1 for a
 * mismatch one second later. The Handler is the only way results reach the caller. One lock flag
 * covers every cell, so each adapter instance takes a single answer.
 */
package com.calrivan.yuanren123.oral.adapter.test;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import java.util.List;

//字母随堂考适配器
public class ExaGridAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;
    private String answer;//答案
    private Handler handler;
    /**
     * Answer lock shared by all cells. The first handled tap clears it and nothing in this class
     * sets it back to true, so later taps on any cell do nothing.
     */
    private Boolean check=true;
    private int choose; //选择的第几个答案
    public ExaGridAdapter(Context context, List<String> data,String answer, Handler handler){
        this.context=context;
        this.data=data;
        this.answer=answer;
        this.handler=handler;
        choose=0;
    }

    /**
     * Stores the chosen index and asks the grid to rebind every visible cell.
     */
    public void refresh(int choose){
        this.choose=choose;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ExaGridAdapter.ViewHolder viewHolder;
        // Recycled views keep their ViewHolder in the tag, so inflation and findViewById run only
        // when a new cell is created.
        if(view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_exa_grid,null);
            viewHolder.tv=view.findViewById(R.id.tv_exa_item);
            viewHolder.rl_exa=view.findViewById(R.id.rl_exa);
            viewHolder.iv_right=view.findViewById(R.id.iv_exa_right);
            viewHolder.iv_wrong=view.findViewById(R.id.iv_exa_wrong);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ExaGridAdapter.ViewHolder) view.getTag();
        }
        viewHolder.tv.setText(data.get(i).trim());
        final ViewHolder finalViewHolder = viewHolder;
        // Each bind replaces the cell's listener, so the captured position i and holder always
        // belong to the row now shown.
        viewHolder.rl_exa.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 只允许作答一次
                if(check){
                    check=false;
                    // Both sides are trimmed, so " B " matches an answer of "B".
                    if(data.get(i).trim().equals(answer.trim())){
                        handler.sendEmptyMessage(2);
                        finalViewHolder.rl_exa.setBackgroundResource(R.drawable.exa_background_green);
                        finalViewHolder.iv_right.setVisibility(View.VISIBLE);
                        // Sends message 0 after 1000 ms. The 500 ms ticks are empty and only
                        // onFinish matters.
                        CountDownTimer timerT=new CountDownTimer(1000,500) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                    }else{
                        handler.sendEmptyMessage(2);
                        finalViewHolder.rl_exa.setBackgroundResource(R.drawable.exa_background_red);
                        finalViewHolder.iv_wrong.setVisibility(View.VISIBLE);
                        // Same one-second delay as the correct branch, but it ends with message 1.
                        CountDownTimer timerT=new CountDownTimer(1000,500) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                handler.sendEmptyMessage(1);
                            }
                        }.start();
                    }
                }
            }
        });
        return view;
    }
    class ViewHolder{
        private TextView tv;
        private RelativeLayout rl_exa;
        private ImageView iv_right;
        private ImageView iv_wrong;
    }
}
