/*
 * Feeds a ListView from the list inside an OralBean, each row showing two text fields and one row
 * highlighted. The highlighted index is num, which starts at 0, so the first row is highlighted
 * until Change is called. Tapping a row sends its index to the supplied Handler as the message's
 * what value. The Handler's owner can then react, for example by calling Change.
 */
package com.calrivan.yuanren123.oral.adapter.orallanguage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.OralBean;

public class OralLanguageAdapter extends BaseAdapter {

    private Context context;
    private OralBean data;
    private Handler handler;
    private int num;

    public OralLanguageAdapter(Context context, OralBean data, Handler handler) {
        this.context = context;
        this.data = data;
        this.handler = handler;
    }

    /**
     * Stores the row index to highlight and redraws the list. An index outside the list highlights
     * no row.
     */
    public void Change(int num){
        this.num = num;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Assumes data and its list are non-null. Either being null throws here.
        return data.getList().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the getRiyu string of the entry, not the entry bean itself.
        return data.getList().get(i).getRiyu();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated and tagged with its holder only when no recycled view is offered.
        // A reused view gets its cached holder back from the tag.
        if (view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_oral,null);
            viewHolder.tv = (TextView)view.findViewById(R.id.tv_item_oral);
            viewHolder.tv1 = (TextView)view.findViewById(R.id.tv_item_oral2);
            viewHolder.ll = (LinearLayout)view.findViewById(R.id.ll_item_oral);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.tv.setText(data.getList().get(i).getZhongwen());
        viewHolder.tv1.setText(data.getList().get(i).getRiyu());

        // Both branches reset the background and text colours, because a reused view would
        // otherwise keep the highlight of the row it last showed. After Change(2), only row 2
        // takes the blue drawable and colour.
        if (num==i){
            viewHolder.ll.setBackgroundResource(R.drawable.oral_blue);
            viewHolder.tv.setTextColor(Color.parseColor("#7DADDB"));
            viewHolder.tv1.setTextColor(Color.parseColor("#7DADDB"));
        }else {
            viewHolder.ll.setBackgroundResource(R.drawable.oral_black);
            viewHolder.tv.setTextColor(Color.parseColor("#A8A7AF"));
            viewHolder.tv1.setTextColor(Color.parseColor("#A8A7AF"));
        }

        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // i is final, so the anonymous listener captures this row's position. The Handler
                 // receives it as Message.what.
                 handler.sendEmptyMessage(i);
            }
        });
        return view;
    }

    class ViewHolder{
        private TextView tv,tv1;
        private LinearLayout ll;
    }
}
