/*
 * Feeds a paged course list. Add appends more items to the held list and redraws. For each row,
 * getView shows the part of the title after the first "|" and loads the icon through Glide as a
 * bitmap with rounded corners. A tap opens WebViewTwoActivity with the item's summary as "url",
 * the full title as "title", the text after "|" as "head" and the untrimmed icon as "pic".
 */
package com.calrivan.yuanren123.oral.adapter.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calrivan.yuanren123.oral.MyApplication;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import java.util.List;

/**
 * 课程
 */

public class XlistViewTrainingAdapter extends BaseAdapter {

    private List<ReciteWordsBean.RvBean> datas;
    private Context context;

    public XlistViewTrainingAdapter(Context context, List<ReciteWordsBean.RvBean> datas) {
        this.context=context;
        this.datas=datas;
    }

    /**
     * Appends each new item in order to the list given to the constructor, so the caller's list
     * grows too. It redraws only once, after all items are in.
     */
    public  void  Add(List<ReciteWordsBean.RvBean> datas){
        for(int i=0;i<datas.size();i++){
            this.datas.add(datas.get(i));
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row is inflated and its views are looked up only when there is no recycled view.
        // Otherwise the holder comes back from the tag.
        if(view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.list_training_item,null);
            viewHolder.tv=view.findViewById(R.id.tv_item_one);
            viewHolder.iv=view.findViewById(R.id.iv_item_one);
            viewHolder.rl=view.findViewById(R.id.ll_item_two);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        String title1 = datas.get(i).getTitle();
        String title2="";
        StringBuilder title1No= new StringBuilder();
        // 标题以"|"分隔为两部分
        if(title1.contains("|")) {
            title1No.append(title1.substring(0, title1.indexOf("|")));
            title2 = title1.substring(title1.indexOf("|") + 1, title1.length());
        }
        // Only the text after the first "|" is shown. For "Unit 1|Greetings" that is "Greetings",
        // and a title with no "|" shows empty text.
        viewHolder.tv.setText(title2);
        String img = datas.get(i).getIcon();
        // Keeps only the part of the icon before the first "!", if the icon has one.
        if (img.contains("!")) {
            img = img.substring(0, img.indexOf("!"));
        }
        final String finalTitle = title2;
        // Rebinding sets a fresh listener, so the captured index i always matches the row now
        // displayed.
        viewHolder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                intent.putExtra("url", datas.get(i).getSummary());
                intent.putExtra("title", title1);
                intent.putExtra("head", finalTitle);
                intent.putExtra("pic", datas.get(i).getIcon());
                context.startActivity(intent);
            }
        });
        final ViewHolder finalViewHolder = viewHolder;
        // The seat_pic placeholder fills the image until the bitmap arrives. DiskCacheStrategy.ALL
        // keeps both the source and the resized image on disk.
        Glide.with(context).load(img).asBitmap().placeholder(R.mipmap.seat_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(finalViewHolder.iv) {
            @Override
            protected void setResource(Bitmap resource) {
                // The plain bitmap is set first, then replaced by a RoundedBitmapDrawable with a
                // 30 px corner radius. That drawable is built with the application context's
                // resources.
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                circularBitmapDrawable.setCornerRadius(30);
                finalViewHolder.iv.setImageDrawable(circularBitmapDrawable);
            }
        });
        return view;
    }
    class ViewHolder{
        private TextView tv;
        private FrameLayout rl;
        private ImageView iv;
    }
}
