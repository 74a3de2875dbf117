/*
 * Supplies the three pages of a home-screen ViewPager, one per level, each built from
 * item_home_training with a title, a background and a Glide-loaded tag image picked by page
 * position. Taps on the page's four option rows and its go arrow start activities. The level rows
 * and the arrow open SelectiveClearanceActivity with a level string and a numeric cid extra, and
 * the fourth row opens ErrorBookActivity with no extras. The level field is shared by all pages,
 * and every click rewrites it from its own page's position just before reading it, so an earlier
 * value never reaches an intent.
 */
package com.calrivan.yuanren123.oral.adapter.pass;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.ErrorBookActivity;
import com.calrivan.yuanren123.oral.activity.pass.SelectiveClearanceActivity;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

public class PassPagerHomeAdapter extends PagerAdapter {
    /**
     * Titles, backgrounds and tag images are indexed by page position, so each array needs at
     * least getCount() entries.
     */
    private String[] name={"N3真题闯关","N2真题闯关","N1真题闯关"};
    private String level="N3";
    private int[] pic_home={R.drawable.home_viewpager_one,R.drawable.home_viewpager_two,R.drawable.home_viewpager_three};
    private int[] pic_tip={R.mipmap.tag_01_index,R.mipmap.tag_02_index,R.mipmap.tag_03_index};
    private Context context;
    public PassPagerHomeAdapter(Context context){
        this.context=context;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Each call inflates a fresh page and nothing is cached, so destroyItem only has to drop
        // the view.
        View view= View.inflate(context, R.layout.item_home_training,null);
        TextView tv=(TextView)view.findViewById(R.id.tv_home_item_training);
        LinearLayout tv1=(LinearLayout)view.findViewById(R.id.tv_item_training1);
        LinearLayout tv2=(LinearLayout)view.findViewById(R.id.tv_item_training2);
        LinearLayout tv3=(LinearLayout)view.findViewById(R.id.tv_item_training3);
        LinearLayout tv4=(LinearLayout)view.findViewById(R.id.tv_item_training4);
        ImageView iv=(ImageView)view.findViewById(R.id.iv_training_home);
        ImageView iv_tip=(ImageView)view.findViewById(R.id.iv_training_tip);
        ImageView iv_go=(ImageView)view.findViewById(R.id.iv_item_training);
        tv.setText(name[position]);
        tv1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Position maps to level: 0 gives N3, 1 gives N2 and 2 gives N1. For example,
                // tapping the third row on page 1 sends level N2 with cid 3.
                if(position%3==0){
                    level="N3";
                }else if(position%3==1){
                    level="N2";
                }else{
                    level="N1";
                }
                Intent intent=new Intent(context,SelectiveClearanceActivity.class);
                intent.putExtra("level",level);
                // The three level rows differ only in cid: the first sends 2, the second 1 and the
                // third 3.
                intent.putExtra("cid",2);
                context.startActivity(intent);
            }
        });
        tv2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(position%3==0){
                    level="N3";
                }else if(position%3==1){
                    level="N2";
                }else{
                    level="N1";
                }
                Intent intent=new Intent(context,SelectiveClearanceActivity.class);
                intent.putExtra("level",level);
                intent.putExtra("cid",1);
                context.startActivity(intent);
            }
        });
        tv3.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(position%3==0){
                    level="N3";
                }else if(position%3==1){
                    level="N2";
                }else{
                    level="N1";
                }
                Intent intent=new Intent(context,SelectiveClearanceActivity.class);
                intent.putExtra("level",level);
                intent.putExtra("cid",3);
                context.startActivity(intent);
            }
        });
        tv4.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(context,ErrorBookActivity.class);
                context.startActivity(intent);
            }
        });
        iv.setBackgroundResource(pic_home[position]);
        Glide.with(context).load(pic_tip[position]).into(iv_tip);
        // The arrow sends the same extras as the second row, cid 1 with the page's level.
        iv_go.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(position%3==0){
                    level="N3";
                }else if(position%3==1){
                    level="N2";
                }else{
                    level="N1";
                }
                Intent intent=new Intent(context,SelectiveClearanceActivity.class);
                intent.putExtra("level",level);
                intent.putExtra("cid",1);
                context.startActivity(intent);
            }
        });
        // ViewPager leaves attaching to the adapter, so the page is added here. The returned view
        // is the key that isViewFromObject later compares.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Fixed at three to match the arrays; a larger count would index past their ends in
        // instantiateItem.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view==o;
    }
}
