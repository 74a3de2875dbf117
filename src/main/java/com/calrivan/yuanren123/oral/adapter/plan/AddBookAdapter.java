/*
 * Fills a ListView with addable books from a list of row beans, showing each book's name, cover,
 * word count and learner count. Tapping a row opens an AddBookPopWindow for that book and hands it
 * the owner's Handler. The window is kept in a field so that closePop can dismiss the latest one.
 */
package com.calrivan.yuanren123.oral.adapter.plan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.addBookPlanBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.view.popwindows.AddBookPopWindow;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddBookAdapter extends BaseAdapter {
    private Context context;
    private List<addBookPlanBean.RvBean.RowsBean> data;
    /**
     * Only the most recently opened window is held. closePop dismisses just that one and does
     * nothing before any row is tapped.
     */
    private AddBookPopWindow popWindow;
    private Handler handler;
    public AddBookAdapter(Context context,List<addBookPlanBean.RvBean.RowsBean> data,Handler handler){
        this.context=context;
        this.data=data;
        this.handler=handler;
    }
    public void closePop(){
        if(popWindow!=null) {
            Log.d("AddBookAdapter", "closePop: 1");
            popWindow.dismiss();
        }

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
        ViewHolder viewHolder;
        // Holder reuse works in two ways. A new row inflates its views and caches them in the tag,
        // while a recycled row reads them back, so the setters below must rewrite every field.
        if(view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_add_book,null);
            viewHolder.tv=(TextView)view.findViewById(R.id.tv_add_book_name);
            viewHolder.rl=(RelativeLayout)view.findViewById(R.id.rl_add_book_item);
            viewHolder.iv=(ImageView) view.findViewById(R.id.iv_add_book);
            viewHolder.tv_number=(TextView) view.findViewById(R.id.tv_add_book_number);
            viewHolder.tv_percent=(TextView) view.findViewById(R.id.tv_add_book_percent);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        viewHolder.tv.setText(data.get(i).getName());
        // The listener is replaced on each call, so a recycled row opens the book at its current
        // index i.
        viewHolder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The context must be an Activity, or this cast throws when the row is tapped.
                popWindow=new AddBookPopWindow((Activity)context,data.get(i),handler);
                popWindow.showAtLocation(v,Gravity.CENTER,0,0);
            }
        });
        Picasso.with(context).load("http://"+data.get(i).getImage()).into(viewHolder.iv);
        // Progress always shows 0 of the book's word count.
        viewHolder.tv_percent.setText("0/"+data.get(i).getWcount());
        viewHolder.tv_number.setText(data.get(i).getLearned_user_count()+"人在学");
        return view;
    }

    class ViewHolder{
        private TextView tv,tv_number,tv_percent;
        private ImageView iv;
        private RelativeLayout rl;
    }
}
