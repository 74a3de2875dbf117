/*
 * Binds each error-book entry's title and error count into a row and gives the row a click that
 * opens ErrorBookDetailActivity for that entry's did. Views are inflated once per holder and then
 * only rebound.
 */
package com.calrivan.yuanren123.oral.adapter.errorbook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.ErrorBookDetailActivity;
import com.calrivan.yuanren123.oral.model.ErrorBookBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import java.util.List;

/** The user's error-book entries; a row opens its analysis (ErrorBookDetailActivity mode 1). */
public class ErrorBookRecycleAdapter extends RecyclerView.Adapter<ErrorBookRecycleAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept as passed in, so the item count follows the caller's list; changes to it need a notify
     * call before they show.
     */
    private final List<ErrorBookBean.RvBean> data;

    public ErrorBookRecycleAdapter(Context context, List<ErrorBookBean.RvBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_error_book, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener set below keeps the entry bound at this moment; it
        // replaces any listener a reused row had.
        final ErrorBookBean.RvBean row = data.get(position);
        holder.tv_title.setText(row.getTitle());
        // For example, an error count of 3 shows 错3题.
        holder.tv_count.setText("错" + row.getError_count() + "题");
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The detail screen gets "from" 1 and the entry's did as extras.
                Intent intent = new Intent(context, ErrorBookDetailActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("did", row.getDid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_title, tv_count;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_error_book_title);
            tv_count = itemView.findViewById(R.id.tv_error_book_count);
        }
    }
}
