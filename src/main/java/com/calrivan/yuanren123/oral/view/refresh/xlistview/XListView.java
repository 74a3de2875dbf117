/*
 * Adds two text bars to a ListView: a header fixed at position 0 for pull-to-refresh and a footer
 * added at the first setAdapter for load-more. On a touch down it records the raw Y. On the up, it
 * starts a refresh if row 0 is visible and the finger moved down by more than 150 px. A footer
 * tap, or a scroll that goes idle on the last position, starts a load. The refreshing and loading
 * flags block repeat calls until the caller runs stopRefresh or stopLoadMore, which also restore
 * the bar texts.
 */
package com.calrivan.yuanren123.oral.view.refresh.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with its own refresh header (always position 0) and a "load more" footer. A pull
 * down at the top starts onRefresh; a tap on the footer, or the list coming to rest on its last
 * row, starts onLoadMore. Both show their state until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * header and footer are the TextViews whose text and visibility change; footerHolder is the
     * row that is actually added to the list.
     */
    private final TextView header, footer;
    private final View footerHolder;
    private IXListViewListener listener;
    /**
     * The pull flags enable each action, and refreshing/loading mark one in progress. Refresh
     * starts enabled; the constructor turns load off.
     */
    private boolean pullRefresh = true, pullLoad, refreshing, loading;
    private String refreshTime = "";
    /**
     * -1 means no down has been recorded. Raw Y is never negative, so the downY >= 0 check tells a
     * tracked gesture from an untracked one.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = bar(context, "下拉刷新");
        footer = bar(context, "查看更多");
        // The header is added as not selectable, so tapping it does nothing. Adding it in the
        // constructor puts it before any adapter rows.
        addHeaderView(wrap(header), null, false);
        footerHolder = wrap(footer);
        footerHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list registers itself as its scroll listener. A later setOnScrollListener call from
        // outside would replace it, and idle-at-end loading would stop.
        super.setOnScrollListener(this);
        // Load-more stays off, with the footer text hidden, until the caller enables it.
        setPullLoadEnable(false);
    }

    private TextView bar(Context context, String text) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 24, 0, 24);
        t.setText(text);
        return t;
    }

    /** A GONE row of a ListView still takes room, so each bar sits in a holder that stays. */
    private View wrap(View bar) {
        LinearLayout holder = new LinearLayout(getContext());
        holder.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        // Only the first setAdapter adds the footer, so setting a new adapter later does not add a
        // second one.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerHolder, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // For example, setRefreshTime("10:00") shows "下拉刷新  最近更新：10:00".
        header.setText("下拉刷新  最近更新：" + time);
    }

    public void stopRefresh() {
        refreshing = false;
        // Reapplying the stored time replaces "正在刷新..." with the normal pull text.
        setRefreshTime(refreshTime);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        // All three conditions must hold, so a second tap or scroll while a load is running is
        // ignored.
        if (pullLoad && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // Example: a down at raw Y 300 and an up at 460 gives 160 > 150, so a refresh starts.
            // An up at 440 gives 140, so nothing happens.
            if (pullRefresh && !refreshing && listener != null && getFirstVisiblePosition() == 0
                    && ev.getRawY() - downY > 150) {
                refreshing = true;
                header.setText("正在刷新...");
                listener.onRefresh();
            }
            // Reset after each up, so a later up without its own down cannot reuse an old start
            // point.
            downY = -1;
        }
        // Every event still goes to ListView, so normal scrolling and row clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer. With 10 items it is 12, so position 11, the
        // footer row, must be visible.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
