/*
 * Shows a horizontal strip of class members with avatar and nickname, where the last entry is
 * drawn as an invitation image instead of a member. Tapping that image opens a centered popup
 * built from the invitation code given at construction. The last data element therefore only
 * reserves the invite slot: its avatar is never loaded and its nickname is set but hidden.
 */
package com.calrivan.yuanren123.oral.adapter.reception;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.ClassDetailBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.view.popwindows.InvitationCodePopWindow;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Describe: 接待室入班通道适配器
 */

public class RecycleHClassAdapter extends RecyclerView.Adapter<RecycleHClassAdapter.ViewHolder>{
    private Context context;
    private List<ClassDetailBean.RvBean.StudentDataBean> data;
    /**
     * Replaced by a new popup on each tap of the invite image.
     */
    private InvitationCodePopWindow popWindow;
    /**
     * Handed unchanged to each popup created from the invite image.
     */
    private String code;
    public RecycleHClassAdapter(Context context, List<ClassDetailBean.RvBean.StudentDataBean> data,String code) {
        this.context = context;
        this.data=data;
        this.code=code;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_h_class,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(data.get(position).getNickname());
        // The final position becomes the invite button; with five entries, positions 0 to 3 show
        // members and position 4 shows the image.
        if(position==data.size()-1){
            holder.iv.setVisibility(View.VISIBLE);
            holder.cv.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
            holder.iv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The context must be an Activity here, or the cast throws ClassCastException
                    // when the image is tapped.
                    popWindow=new InvitationCodePopWindow((Activity) context,code);
                    popWindow.showAtLocation(v, Gravity.CENTER,0,0);
                }
            });
        }else {
            // Resets visibility for a holder previously used as the invite slot; its click
            // listener stays attached, but the image carrying it is hidden.
            holder.iv.setVisibility(View.GONE);
            holder.cv.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            Picasso.with(context).load("http://"+data.get(position).getAvatar()).into(holder.cv);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        ImageView iv;
        CircleImageView cv;

        /**
         * Finds the three views once per holder, so each bind only toggles and fills them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv=itemView.findViewById(R.id.tv_class_h);
            iv=itemView.findViewById(R.id.iv_class_h);
            cv=itemView.findViewById(R.id.cv_class_h);
        }
    }
}
