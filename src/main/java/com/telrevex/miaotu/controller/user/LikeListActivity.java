/*
 * Shows liked album works in a two-column grid with paging. loadData requests one page of liked
 * content of type album_opus; page 0 replaces the adapter data and later pages are appended.
 * currentPage records the last page that loaded, and load-more stays enabled only while full pages
 * arrive. getSpanSize lets some items stretch across the row, and taps play supported items by
 * path name.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.google.gson.JsonElement;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.PixlsUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.Content;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.activity.BaseListActivity;
import com.telrevex.ui.core.widget.decoration.GridSpacingItemDecoration;

import java.util.List;

/**
 * 喜欢列表
 */
public class LikeListActivity extends BaseListActivity<Content> implements BaseRecyclerAdapter.OnItemClickListener<Content> {
    public static void start(Context context) {
        Intent intent = new Intent(context, LikeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        setItemClass(Content.class);
        setAdapter(new LikeListAdapter(getContext(), this));
        setSpanCount(2);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        addItemSpacing();
        startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
    }

    private void addItemSpacing() {
        int spacing = PixlsUtils.dip2px(24.0F);
        getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));
    }

    /**
     * With span count 2, an item of view type 1 returns 2 and fills the row, while any other type
     * returns 1 and takes one column.
     */
    @Override
    public int getSpanSize(int integerAdapterPosition) {
        // items of view type 1 take the whole row
        return getAdapter().getItemViewType(integerAdapterPosition) != 1 ?
                1 : getSpanCount();
    }

    @Override
    public void loadData(final int page) {
        ApiRequest request = new ApiRequest(ContentApi.LIKE_LIST);
        request.setCancelSign(cancelSign);
        request.add("page", page);
        request.add("rows", pageSize);
        // Only content of type album_opus is requested.
        request.add("content_type", "album_opus");
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                List<Content> list = JSONUtils.fromJson2Array(response, Content.class);
                // Page 0 is a fresh refresh and replaces the list; any other page is appended
                // after the items already shown.
                if (page == 0) {
                    getAdapter().setData(list);
                } else {
                    getAdapter().addData(list);
                }
                showContent();
                // Recorded only on success, so a failed load-more leaves currentPage at the last
                // page that loaded.
                currentPage = page;
                // A short page marks the end: with pageSize 20, a response of 20 items keeps
                // load-more on and one of 12 turns it off.
                refreshLayout.setLoadMoreEnable(list.size() >= pageSize);
            }

            @Override
            public void onError(int what, int code, String msg) {
                // Only a failed first page replaces the content with the error view; a failed
                // later page keeps the items already shown.
                if (page == 0) {
                    showError(code);
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFinish(int what) {
                // Stops whichever indicator this request belongs to: pull-to-refresh for page 0,
                // the load-more footer otherwise.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, View view, Content item) {
        // Both album_opus and card items are played; any other type shows an unsupported-type
        // toast.
        if ("album_opus".equals(item.getContent_type())
                || "card".equals(item.getContent_type())) {
            PlayerActivity.launch(getContext(), item.getPathname());
        } else {
            ToastUtils.show("不支持的类型");
        }
    }
}
