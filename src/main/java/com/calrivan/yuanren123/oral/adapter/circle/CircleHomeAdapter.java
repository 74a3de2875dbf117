/*
 * Flattens the joined and recommended circles into one list of string arrays, joined ones first,
 * and records where the recommended ones start. getView draws each row from its array and shows a
 * section title only on the first row of each group. getCircleId lets the caller find the circle
 * of a tapped row.
 */
package com.calrivan.yuanren123.oral.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.circleListBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** CircleFragment's rows: the joined circles, then the recommended ones, each section titled. */
public class CircleHomeAdapter extends BaseAdapter {
    private final Context context;
    /** Per row: circle_id, cover_img, circle_name, introdution, user_count, article_count. */
    private final List<String[]> rows = new ArrayList<>();
    /**
     * Index of the first recommended row, equal to the number of joined circles.
     */
    private final int joined;

    public CircleHomeAdapter(Context context, circleListBean.RvBean rv) {
        this.context = context;
        // Either list may be null, and then it adds no rows.
        if (rv.getAttention_circles() != null) {
            for (circleListBean.RvBean.AttentionCirclesBean c : rv.getAttention_circles()) {
                rows.add(new String[]{c.getCircle_id(), c.getCover_img(), c.getCircle_name(), c.getIntrodution(), c.getUser_count(), c.getArticle_count()});
            }
        }
        joined = rows.size();
        if (rv.getRecommend_circles() != null) {
            for (circleListBean.RvBean.RecommendCirclesBean c : rv.getRecommend_circles()) {
                rows.add(new String[]{c.getCircle_id(), c.getCover_img(), c.getCircle_name(), c.getIntrodution(), c.getUser_count(), c.getArticle_count()});
            }
        }
    }

    public String getCircleId(int position) {
        return rows.get(position)[0];
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_home, parent, false);
        }
        String[] row = rows.get(position);
        TextView section = view.findViewById(R.id.tv_circle_home_section);
        // This is set on every bind because views are reused. For example, with 2 joined and 3
        // recommended circles, titles show on rows 0 and 2. With none joined, joined is 0, so only
        // row 0 is titled and it reads 推荐圈子.
        section.setVisibility(position == 0 || position == joined ? View.VISIBLE : View.GONE);
        section.setText(position < joined ? "我加入的圈子" : "推荐圈子");
        Picasso.with(context).load("http://" + row[1]).into((ImageView) view.findViewById(R.id.iv_circle_home_cover));
        ((TextView) view.findViewById(R.id.tv_circle_home_name)).setText(row[2]);
        ((TextView) view.findViewById(R.id.tv_circle_home_intro)).setText(row[3]);
        ((TextView) view.findViewById(R.id.tv_circle_home_count)).setText("人数：" + row[4] + "  帖子：" + row[5]);
        return view;
    }
}
