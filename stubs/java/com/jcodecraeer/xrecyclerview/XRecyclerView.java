/*
 * Stand-in for com.jcodecraeer:xrecyclerview (not served here): a RecyclerView with header views,
 * pull-to-refresh (a downward drag of 100 px at the top calls onRefresh) and load-more (a scroll
 * down that reaches the end calls onLoadMore), each held until refreshComplete / loadMoreComplete.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's XRecyclerView, which adds an arrow refresh header and a loading footer to
 * the list, this stub adds neither. A refresh fires only on release after a 100 px drag at the
 * top. refreshComplete and loadMoreComplete just clear their flags.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headers = new ArrayList<>();
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingMore;
    private float downY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) { this.listener = listener; }

    public void setPullRefreshEnabled(boolean enabled) { pullRefreshEnabled = enabled; }

    public void setLoadingMoreEnabled(boolean enabled) { loadingMoreEnabled = enabled; }

    public void refreshComplete() { refreshing = false; }

    public void loadMoreComplete() { loadingMore = false; }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && e.getY() - downY > 100 && !canScrollVertically(-1)
                && pullRefreshEnabled && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1) && loadingMoreEnabled && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(final Adapter inner) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < headers.size() ? grid.getSpanCount() : 1;
                }
            });
        }
        super.setAdapter(inner == null ? null : new Wrapper(inner));
    }

    /** Puts the header views before the inner adapter's rows. */
    @SuppressWarnings("unchecked")
    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        Wrapper(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() { notifyDataSetChanged(); }

                @Override
                public void onItemRangeChanged(int start, int count) { notifyDataSetChanged(); }

                @Override
                public void onItemRangeInserted(int start, int count) { notifyDataSetChanged(); }

                @Override
                public void onItemRangeRemoved(int start, int count) { notifyDataSetChanged(); }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? -1000 - position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= -1000) {
                return new ViewHolder(headers.get(-1000 - viewType)) { };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }
    }
}
