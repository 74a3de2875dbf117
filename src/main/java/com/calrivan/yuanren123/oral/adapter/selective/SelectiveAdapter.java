/*
 * Backs an AdapterView list of levels. Each row shows a title, a progress ring filled from the
 * level's grade, and either a lock icon or a background image, depending on the level's limit
 * flag. Rows are reused through a holder kept in the view's tag. A tap on an unlocked row starts
 * BarriersActivity with the level's id and title, and a tap on a locked row does nothing.
 */
package com.calrivan.yuanren123.oral.adapter.selective;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.BarriersActivity;
import com.calrivan.yuanren123.oral.model.SelectiveBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.view.CompletedView.CompletedView;

import java.util.List;

public class SelectiveAdapter extends BaseAdapter {
    private Context context;
    private List<SelectiveBean.RvBean.BarriersDataBean> data;
    /**
     * Holds drawable ids that are picked in reverse order of position, so the array needs at least
     * data.size() entries.
     */
    private int[] bj;
    public SelectiveAdapter(Context context, List<SelectiveBean.RvBean.BarriersDataBean> data,int[] bj) {
        this.context = context;
        this.data = data;
        this.bj = bj;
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
        ViewHolder viewHolder=null;
        if (view==null){
            viewHolder=new ViewHolder();
            // With a null parent the root layout params in item_selective are not applied, so the
            // row falls back to the list's default params.
            view= LayoutInflater.from(context).inflate(R.layout.item_selective,null);
            viewHolder.iv=view.findViewById(R.id.iv_item_selective);
            viewHolder.tv=view.findViewById(R.id.tv_item_selective);
            viewHolder.iv_lock=view.findViewById(R.id.iv_item_selective_lock);
            viewHolder.mTasksView= view.findViewById(R.id.cv_item_selective);
            viewHolder.fl=view.findViewById(R.id.fl_item_selective);
            viewHolder.iv_bj=view.findViewById(R.id.iv_item_selective_bj);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // Only the last row hides iv; for example, with 5 items only index 4 hides it. The else
        // branch restores visibility on views recycled from that last row.
        if (i==data.size()-1){
            viewHolder.iv.setVisibility(View.GONE);
        }else {
            viewHolder.iv.setVisibility(View.VISIBLE);
        }

        // The grade string is parsed and then truncated toward zero: "87.6" gives 87, "-0.5" gives
        // 0 and "-1" gives -1, which the check below clamps to 0. A non-numeric string throws
        // NumberFormatException.
        double value = Double.parseDouble(data.get(i).getGrade());
        int grade=(int)value;
        if (grade<0){
            viewHolder.mTasksView.setProgress(0);
        }else {
            viewHolder.mTasksView.setProgress(grade);
        }
        viewHolder.tv.setText(data.get(i).getTitle());
        // Only the exact string "N" unlocks a row, showing the bj image and hiding the lock. Any
        // other value, lowercase "n" included, shows the lock instead.
        if (data.get(i).getLimit_flag().equals("N")){
            viewHolder.iv_lock.setVisibility(View.GONE);
            viewHolder.iv_bj.setVisibility(View.VISIBLE);
            // Indexing runs backwards: with 4 items, row 0 gets bj[3] and row 3 gets bj[0].
            viewHolder.iv_bj.setBackgroundResource(bj[data.size()-1-i]);
        }else {
            viewHolder.iv_lock.setVisibility(View.VISIBLE);
            viewHolder.iv_bj.setVisibility(View.GONE);
        }

        viewHolder.fl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The flag is checked again at tap time against the current data, so a row that
                // has become locked since it was bound does not open.
                if (data.get(i).getLimit_flag().equals("N")){
                    Intent intent=new Intent(context, BarriersActivity.class);
                    intent.putExtra("id",data.get(i).getId());
                    intent.putExtra("title",data.get(i).getTitle());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }
    /**
     * The holder caches the six views of an inflated row and is stored in the view's tag for
     * reuse.
     */
    class ViewHolder{
        private ImageView iv,iv_lock,iv_bj;
        private TextView tv;
        private FrameLayout fl;
        private CompletedView mTasksView;
    }
}
