/*
 * Builds one ViewPager page per level entry, showing that level's background image, title and
 * experience amount. Pages at or below the current level read as reached, and the page equal to it
 * also carries a current-level marker. Pages are inflated when the pager asks for them and removed
 * when it discards them, with the page view itself serving as the item key.
 */
package com.calrivan.yuanren123.oral.adapter.privilege;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.getLevelDataBean;

import java.util.List;

/**
 * Describe: 等级特权ViewPager适配器
 */

public class PrivilegeViewPagerAdapter extends PagerAdapter{
    private Context mContext;
    private List<getLevelDataBean.RvBean> data;
    /**
     * Compared directly with page positions, so the list must be ordered so that index i holds
     * level i.
     */
    private  int nowLevel=0;

    public PrivilegeViewPagerAdapter(Context context, List<getLevelDataBean.RvBean> data,int nowLevel) {
        mContext = context;
        this.data = data;
        this.nowLevel=nowLevel;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        // instantiateItem returns the inflated page view itself as its key, so an identity
        // comparison is enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {

        View view = View.inflate(mContext, R.layout.view_vp_item, null);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_viewpager_bj);
        ImageView iv_now_level = (ImageView) view.findViewById(R.id.iv_item_now_level);
        TextView tv = (TextView) view.findViewById(R.id.tv_vp_exp);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_vp_title);
        // Each page is inflated fresh, but the marker is still set both ways so exactly one page
        // shows it.
        if(nowLevel==position){
            iv_now_level.setVisibility(View.VISIBLE);
        }else {
            iv_now_level.setVisibility(View.GONE);
        }
        // With nowLevel 2, pages 0 to 2 show the reached text and pages 3 onward show the amount
        // still needed.
        if(position<=nowLevel){
            tv.setText(data.get(position).getEnergy()+"点经验已达成");
        }else {
            tv.setText("升级所需"+data.get(position).getEnergy()+"点经验");
        }

        tv_title.setText(data.get(position).getContent());

        Glide.with(mContext).load("http://"+data.get(position).getLevel_img()).into(iv);
        // The page must be added to the container here, because destroyItem later removes this
        // same view.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        container.removeView((View) object);
    }
}
