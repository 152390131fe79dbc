/*
 * Adds paging to the support library's pull-to-refresh container. A scroll listener on the
 * attached RecyclerView calls loadMore when the list is dragged toward its end and can scroll no
 * further. loadMore passes the request to the listener only when paging is on, no refresh is
 * showing and no earlier page request is still open. The loadingMore flag is that gate, so the
 * caller must clear it with finishLoadMore when the page arrives, or loadMore keeps returning
 * false.
 */
package com.telrevex.ui.core.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull to refresh (the support library's SwipeRefreshLayout) with load-more: once enabled, scrolling
 * the attached list to its end asks for the next page, one request at a time.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Starts false, so nothing pages until setLoadMoreEnable(true) is called.
     */
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private OnLoadMoreListener onLoadMoreListener;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(RecyclerView recyclerView, OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A positive dy means the content moved toward the end, and canScrollVertically(1)
                // being false means the bottom is reached; an upward drag at the bottom has dy < 0
                // and asks for nothing.
                if (dy > 0 && !view.canScrollVertically(1)) loadMore();
            }
        });
    }

    /**
     * Asks for the next page when load-more is on and neither a refresh nor a load is running.
     */
    public boolean loadMore() {
        if (!loadMoreEnable || loadingMore || isRefreshing() || onLoadMoreListener == null) return false;
        // The flag is set before the listener runs, so a scroll callback that arrives during
        // onLoadMore sees it and returns false instead of asking twice.
        loadingMore = true;
        onLoadMoreListener.onLoadMore();
        return true;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore(boolean success) {
        loadingMore = false;
    }
}
