/*
 * Base for list screens. Once the layout is set, onContentChanged finds the refresh layout, list
 * and status text, and wires pull-to-refresh to loadData(0) and load-more to loadData(currentPage
 * + 1). A subclass sets its adapter and, if wanted, a column count, loads pages in loadData, and
 * shows the result with showContent or showError. Nothing here changes currentPage, so loadData
 * must keep it at the last page loaded.
 */
package com.telrevex.ui.core.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.net.HttpException;
import com.telrevex.ui.R;
import com.telrevex.ui.core.base.BaseActivity;
import com.telrevex.ui.core.widget.refresh.RefreshLayout;

/**
 * A screen showing one list of T: its layout holds the refresh layout {@code refreshLayout}, the
 * list {@code recyclerView} and the status text {@code tvStatus}. Pulling reloads page 0, scrolling to
 * the end loads page currentPage + 1 once load-more is on; subclasses load a page in loadData.
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    protected RefreshLayout refreshLayout;
    protected int currentPage = 0;
    protected int pageSize = 20;

    private RecyclerView recyclerView;
    private TextView statusView;
    private BaseRecyclerAdapter<T> adapter;
    private Class<T> itemClass;
    private int spanCount = 1;

    public abstract void loadData(int page);

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        recyclerView = findViewById(R.id.recyclerView);
        statusView = findViewById(R.id.tvStatus);
        refreshLayout = findViewById(R.id.refreshLayout);
        // A layout without the list or the refresh layout keeps the lookups but gets no layout
        // manager or listeners.
        if (recyclerView == null || refreshLayout == null) return;
        // One column by default; setSpanCount replaces this manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0);
            }
        });
        refreshLayout.attach(recyclerView, new RefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With currentPage 2, this asks for page 3.
                loadData(currentPage + 1);
            }
        });
    }

    public void setItemClass(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    public void setAdapter(BaseRecyclerAdapter<T> adapter) {
        this.adapter = adapter;
        // recyclerView must already have been found, so call this after setContentView.
        recyclerView.setAdapter(adapter);
    }

    public BaseRecyclerAdapter<T> getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Lays the list out as a grid of that many columns; getSpanSize says how many each item takes.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        // A fresh manager is made on each call, so the new column count takes effect at once.
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Routed to the overridable getSpanSize: with 2 columns, returning 2 for position
                // 0 makes that item fill its row.
                return BaseListActivity.this.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getSpanSize(int position) {
        return 1;
    }

    /**
     * Shows the refreshing indicator and loads page 0.
     */
    public void startRefresh() {
        // The indicator is turned on here; nothing in this class turns it off.
        refreshLayout.setRefreshing(true);
        loadData(0);
    }

    public void showContent() {
        statusView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The error view in place of the list: "no data" for an empty answer, else a failure to load.
     */
    public void showError(int code) {
        // Only the NONE_DATAS code shows that exception's own message; any other code shows the
        // retry hint.
        statusView.setText(code == HttpException.NONE_DATAS.getCode() ? HttpException.NONE_DATAS.getMessage() : "加载失败，下拉重试");
        statusView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
