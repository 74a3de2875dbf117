/*
 * Binds recite-words items into a RecyclerView. Each row splits its title at the first "|" into
 * two labels and loads its icon with Picasso. A tap opens WebViewTwoActivity with the item's
 * summary as "url", the whole title as "title", the text after "|" as "head" and the untrimmed
 * icon string as "pic". The list passed to the constructor is held by reference, so the item count
 * follows that list.
 */
package com.calrivan.yuanren123.oral.adapter.training;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrainingRecycleAdapter extends RecyclerView.Adapter<TrainingRecycleAdapter.ViewHolder> {


    private Context context;
    private List<ReciteWordsBean.RvBean> data;

    public TrainingRecycleAdapter(Context context, List<ReciteWordsBean.RvBean> data) {
        this.context = context;
        this.data=data;
    }


    @Override
    public TrainingRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grammar_learning, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TrainingRecycleAdapter.ViewHolder holder, final int position) {
        final String title1 = data.get(position).getTitle();
        String title2="";
        StringBuilder title1No= new StringBuilder();
        // 标题以"|"分隔为两部分
        if(title1.contains("|")) {
            title1No.append(title1.substring(0, title1.indexOf("|")));
            title2 = title1.substring(title1.indexOf("|") + 1, title1.length());
        }
        holder.tv.setText(title1No);
        holder.tv1.setText(title2);
        String img = data.get(position).getIcon();
        // Keeps only the part of the icon before the first "!"; an icon with no "!" is used as is.
        if (img.contains("!")) {
            img = img.substring(0, img.indexOf("!"));
        }
        // Picasso gets the trimmed URL, while the click intent below passes the icon string
        // unchanged.
        Picasso.with(context).load(img).into(holder.iv);
        final String finalTitle1 = title2;
        holder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                intent.putExtra("url", data.get(position).getSummary());
                // This is the full title, "|" included, not the first label.
                intent.putExtra("title", title1);
                intent.putExtra("head", finalTitle1);
                intent.putExtra("pic", data.get(position).getIcon());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the held list each time, so items the caller adds show up after
        // the next notify.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;
        private TextView tv1;
        private RelativeLayout rl;
        public ViewHolder(View itemView) {
            super(itemView);
            iv=itemView.findViewById(R.id.iv_training);
            tv=itemView.findViewById(R.id.tv_training_title);
            tv1=itemView.findViewById(R.id.tv_training_title11);
            rl=itemView.findViewById(R.id.rl_training01);
        }
    }
}
