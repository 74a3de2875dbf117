/*
 * Shows comment and like notifications in a RecyclerView, one row per message data bean. Each row
 * shows the sender's avatar, nickname and time. It then picks which content views to show from
 * three string fields: send category, send source type and remind source type. addData appends to
 * the same list the adapter was built with and redraws every row. Each branch sets the visibility
 * of every view it touches, so a recycled row does not keep the layout of its previous item.
 */
package com.calrivan.yuanren123.oral.adapter.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.CommentMessageBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerMessageCommentAdapter extends RecyclerView.Adapter<RecyclerMessageCommentAdapter.ViewHolder> {

    private Context context;
    private List<CommentMessageBean.RvBean.MessageDataBean> data;

    public RecyclerMessageCommentAdapter(Context context, List<CommentMessageBean.RvBean.MessageDataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Appends to the list given to the constructor, so that list must be non-null and modifiable.
     * notifyDataSetChanged rebinds every visible row, not just the appended range.
     */
    public void addData(List<CommentMessageBean.RvBean.MessageDataBean> data1){
        data.addAll(data1);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_message_comment,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The avatar field is prefixed with a scheme before Glide loads it into the circular image
        // view.
        Glide.with(context).load("http://"+data.get(position).getAvatar()).into(holder.civ);
        holder.tv_name.setText(data.get(position).getNickname());
        holder.tv_time.setText(data.get(position).getCreatetime());

        // A category of "COMMENT" shows the sender's content: text when the send source type is
        // "TXT", otherwise the horn icon. Any other category shows only the like icon. equals is
        // called on the getter's result, so a null category or type throws NullPointerException.
        if (data.get(position).getSend_category().equals("COMMENT")){
            holder.iv_like.setVisibility(View.GONE);
            if (data.get(position).getSend_source_type().equals("TXT")){
                holder.tv_connect.setText(data.get(position).getSend_content());
                holder.tv_connect.setVisibility(View.VISIBLE);
                holder.iv_horn.setVisibility(View.GONE);
            }else {
                holder.tv_connect.setVisibility(View.GONE);
                 holder.iv_horn.setVisibility(View.VISIBLE);
            }
        }else {
            holder.iv_horn.setVisibility(View.GONE);
            holder.tv_connect.setVisibility(View.GONE);
            holder.iv_like.setVisibility(View.VISIBLE);
        }

        // This block does not depend on the category. A remind source type of "TXT" shows the
        // remind content as text, and any other value shows the second horn icon. For example,
        // "COMMENT" with send type "TXT" and a non-"TXT" remind type leaves tv_connect and
        // iv_horn2 visible, and hides iv_like, iv_horn and tv_connect2.
        if (data.get(position).getRemind_source_type().equals("TXT")){
            holder.iv_horn2.setVisibility(View.GONE);
            holder.tv_connect2.setVisibility(View.VISIBLE);
            holder.tv_connect2.setText(data.get(position).getRemind_content());
        }else {
            holder.iv_horn2.setVisibility(View.VISIBLE);
            holder.tv_connect2.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing whatever the recycled row held for its
        // earlier position.
        holder.rl_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, the same as an empty one.
        return data!=null&&data.size()>0?data.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private CircleImageView civ;
        private TextView tv_name,tv_time,tv_connect,tv_connect2;
        private ImageView iv_like,iv_horn,iv_horn2;
        private RelativeLayout rl_all;
        /**
         * Views are looked up once when the holder is created, so onBindViewHolder only sets
         * content and visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            civ = (CircleImageView)itemView.findViewById(R.id.civ_item_avatar);
            tv_name = (TextView)itemView.findViewById(R.id.tv_item_nickname);
            tv_time = (TextView)itemView.findViewById(R.id.tv_item_time);
            iv_like = (ImageView)itemView.findViewById(R.id.iv_item_like);
            tv_connect = (TextView)itemView.findViewById(R.id.tv_item_connect);
            iv_horn = (ImageView)itemView.findViewById(R.id.iv_item_horn);
            iv_horn2 = (ImageView)itemView.findViewById(R.id.iv_item_horn2);
            tv_connect2 = (TextView)itemView.findViewById(R.id.tv_item_message_connect2);
            rl_all = (RelativeLayout)itemView.findViewById(R.id.rl_message_all);
        }
    }
}
