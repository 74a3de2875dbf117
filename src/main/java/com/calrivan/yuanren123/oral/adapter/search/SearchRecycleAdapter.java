/*
 * Binds search results into rows showing each entry's text and its translation, and a tap on a row
 * starts WordBookDetailActivity. The adapter reads the list it was given at construction on every
 * count and bind, so changes to that list appear only after the owner calls one of RecyclerView's
 * notify methods; the class has no refresh method of its own.
 */
package com.calrivan.yuanren123.oral.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.wordbook.WordBookDetailActivity;
import com.calrivan.yuanren123.oral.model.SearchBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import java.util.List;

/**
 * Lists search results; tapping a row opens WordBookDetailActivity with that entry's fields passed
 * as intent extras.
 */
public class SearchRecycleAdapter extends RecyclerView.Adapter<SearchRecycleAdapter.ViewHolder>{

    private Context context;
    /**
     * The caller's list is held by reference, not copied, so getItemCount and every bind see the
     * owner's later changes to it.
     */
    private List<SearchBean.RvBean> data;

    public SearchRecycleAdapter(Context context, List<SearchBean.RvBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the root layout params of item_search_list
        // take effect, while RecyclerView does the attaching itself.
        View view= LayoutInflater.from(context).inflate(R.layout.item_search_list,parent,false);
        ViewHolder groupHolder=new ViewHolder(view);
        return groupHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_name.setText(data.get(position).getText());
        holder.tv_t.setText(data.get(position).getWordTranslation());
        // A new listener is set on every bind and replaces the one left from the row's earlier
        // position; it captures position, so a tap reads whatever entry is at that index in data
        // when the tap happens.
        holder.relativeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The extra keys must match the ones WordBookDetailActivity reads; renaming one
                // here without changing it there drops that field.
                Intent intent=new Intent(context, WordBookDetailActivity.class);
                intent.putExtra("Ja",data.get(position).getText());
                intent.putExtra("Cx",data.get(position).getType());
                intent.putExtra("Pic",data.get(position).getImage());
                intent.putExtra("Je",data.get(position).getExampleText());
                intent.putExtra("Ce",data.get(position).getExampleTranslate());
                intent.putExtra("Ch",data.get(position).getWordTranslation());
                intent.putExtra("Jaudio",data.get(position).getWordsound());
                intent.putExtra("Jsentence",data.get(position).getExampleSound());
                // These two extras are fixed for every search row rather than read from the entry:
                // Tag is -1 and Jvideo is empty.
                intent.putExtra("Tag",-1);
                intent.putExtra("Jvideo","");
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder looks up the row's three views once, when the row is inflated, so binds do not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name,tv_t;
        RelativeLayout relativeLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name= itemView.findViewById(R.id.tv_search_item);
            tv_t= itemView.findViewById(R.id.tv_search_item_t);
            relativeLayout= itemView.findViewById(R.id.rl_search_list);

        }
    }
}
