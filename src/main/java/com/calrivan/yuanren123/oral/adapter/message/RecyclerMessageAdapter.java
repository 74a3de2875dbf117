/*
 * Shows a list of system message beans in a RecyclerView, one row per bean with its content and
 * creation time. The adapter keeps the list reference passed to its constructor.
 * onCreateViewHolder inflates a row and caches its two text views in a ViewHolder.
 * onBindViewHolder then fills those views for the requested position.
 */
package com.calrivan.yuanren123.oral.adapter.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.SystemMessageBean;

import java.util.List;

public class RecyclerMessageAdapter extends RecyclerView.Adapter<RecyclerMessageAdapter.ViewHolder> {

    private Context context;
    private List<SystemMessageBean.RvBean> data;

    public RecyclerMessageAdapter(Context context, List<SystemMessageBean.RvBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_message,null);
        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The RecyclerView only binds positions from 0 to getItemCount() - 1, so by this point
        // data is non-null and the index is in range.
        holder.tv_connect.setText(data.get(position).getContent());
        holder.tv_time.setText(data.get(position).getCreatetime());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the RecyclerView shows nothing instead of throwing. An
        // empty list also gives zero.
        return data!=null&&data.size()>0?data.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_connect,tv_time;
        public ViewHolder(View itemView) {
            super(itemView);

            // The two text views are looked up once per holder, so binding only has to set text.
            tv_connect = (TextView)itemView.findViewById(R.id.tv_item_message_connect);
            tv_time = (TextView)itemView.findViewById(R.id.tv_item_message_time);
        }
    }
}
