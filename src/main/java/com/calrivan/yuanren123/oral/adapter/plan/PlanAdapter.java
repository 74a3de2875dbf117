/*
 * Shows plan book covers in a RecyclerView, marking the selected plan and the books recorded as
 * complete in shared preferences. The adapter does not act on taps itself: tapping a cover sends
 * the row position as the message code to the owner's Handler. Change swaps in a new list and
 * rebinds every row.
 */
package com.calrivan.yuanren123.oral.adapter.plan;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.PlanBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    private Context context;
    private List<PlanBean.RvBean> data;
    private Handler handler;

    public PlanAdapter(Context context, List<PlanBean.RvBean> data,Handler handler) {
        this.context = context;
        this.data = data;
        this.handler=handler;
    }

    public void Change(List<PlanBean.RvBean> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies the item's layout params while leaving the
        // attaching to RecyclerView.
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_plan,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An isset of 2 hides the selected marker, and any other value shows it.
        if(data.get(position).getIsset()==2){
            holder.iv_selected.setVisibility(View.GONE);
        }else{
            holder.iv_selected.setVisibility(View.VISIBLE);
        }
        holder.iv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed at bind time; after a list swap it stays correct only
                // because Change rebinds all rows.
                handler.sendEmptyMessage(position);
            }
        });
        // Completion is looked up by the book's bid on each bind, so the label shows the stored
        // flag as it was when the row was bound.
        if(SharedPreferencesUtils.getBookComplete(context,data.get(position).getBid())){
            holder.iv_label.setVisibility(View.VISIBLE);
        }
        else{
            holder.iv_label.setVisibility(View.GONE);
        }
        Picasso.with(context).load("http://"+data.get(position).getImage()).into(holder.iv_normal);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_selected;
        ImageView iv_normal;
        ImageView iv_label;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_selected=(ImageView)itemView.findViewById(R.id.iv_plan_selected);
            iv_normal=(ImageView)itemView.findViewById(R.id.iv_plan_normal);
            iv_label=(ImageView)itemView.findViewById(R.id.iv_plan_label);

        }
    }
}
