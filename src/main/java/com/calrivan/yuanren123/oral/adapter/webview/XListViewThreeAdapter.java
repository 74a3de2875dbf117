/*
 * Shows recite-word records as list rows, backed by the list the caller passes to the constructor.
 * Add appends to that same list and refreshes the view. getView reuses each row's views through a
 * ViewHolder kept in the view tag, then fills in the title, a rounded icon loaded by Glide, and a
 * date. Tapping a row opens WebViewTwoActivity with the item's summary as the page url.
 */
package com.calrivan.yuanren123.oral.adapter.webview;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XListViewThreeAdapter  extends BaseAdapter {
    private  Context context;
    private  List<ReciteWordsBean.RvBean> datas;

    // 添加数据
    public void Add(List<ReciteWordsBean.RvBean> list){
        // Items are appended to the list that the caller passed in, so the caller's list grows
        // too; a null list throws before anything is added.
        for(int i=0;i<list.size();i++){
            datas.add(list.get(i));
        }
        notifyDataSetChanged();//刷新列表
    }


    public XListViewThreeAdapter(Context context,List<ReciteWordsBean.RvBean> datas) {
        this.context=context;
        // The reference is kept as is, so the caller and this adapter share one list and any
        // change the caller makes shows on the next refresh.
        this.datas=datas;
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
        // The position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups only
        // run when a new row is inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            //关联适配器的布局
            view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
            viewHolder.tv = (TextView) view.findViewById(R.id.tv_item_two);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_item_two);
            viewHolder.ll = (FrameLayout) view.findViewById(R.id.ll_item_two);
            viewHolder.tv_time=(TextView) view.findViewById(R.id.tv_item_date);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //适配器设置数据
        viewHolder.tv.setText(datas.get(i).getVid());
        String img=datas.get(i).getIcon();
        //去掉"!"之后的图片参数
        int suffixIndex=img.indexOf("!");
        if(suffixIndex>=0){
            img=img.substring(0,suffixIndex);
        }
        final ViewHolder finalViewHolder = viewHolder;
        Glide.with(context).load(img).asBitmap()
                .placeholder(R.mipmap.seat_pic)//占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存所有版本
                .into(new BitmapImageViewTarget(finalViewHolder.iv){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The parent sets the plain bitmap first, and it is then replaced by a
                        // drawable with a 30 px corner radius.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory
                                        .create(MyApplication.getContext().getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(30);
                        finalViewHolder.iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
        //点击侦听
        viewHolder.ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                Intent intent=new Intent(context, WebViewTwoActivity.class);
                // i is captured per bind, so the click reads whichever item is at that position
                // when the tap happens.
                intent.putExtra("url",datas.get(i).getSummary());
                intent.putExtra("title","每日语法");
                intent.putExtra("head",datas.get(i).getTitle());
                intent.putExtra("pic",datas.get(i).getIcon());
                context.startActivity(intent);

            }
        });
        //设置时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        // The timer string is read as epoch milliseconds, so "0" gives 1970-01-01 in UTC; text
        // that is not a number throws NumberFormatException.
        long time = Long.valueOf(datas.get(i).getTimer()) ;
        Date date = new Date(time);
        String  s= df.format(date);
        viewHolder.tv_time.setText(s);
        return view;
    }

    /**
     * Holds the four child views of one row so that binding can skip looking them up again.
     */
    class ViewHolder{
        private TextView tv;
        private ImageView iv;
        private FrameLayout ll;
        private TextView tv_time;

    }

}
