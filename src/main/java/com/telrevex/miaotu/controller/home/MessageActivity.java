/*
 * Shows the logged-in user's messages as a paged list with pull-to-refresh and load-more. A
 * logged-out user gets a toast and the screen closes before any layout is set. Each onResume calls
 * startRefresh. loadData(page) requests MessageApi.LIST with page and rows = pageSize; page 0
 * replaces the adapter's data, any later page appends to it. pageSize, currentPage, refreshLayout
 * and the adapter come from BaseListActivity, and a page advances currentPage only when its
 * request succeeds.
 */
package com.telrevex.miaotu.controller.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.google.gson.JsonElement;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.miaotu.config.api.MessageApi;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.entity.Message;
import com.telrevex.ui.core.activity.BaseListActivity;

import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends BaseListActivity<Message> implements BaseRecyclerAdapter.OnItemClickListener<Message> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a logged-out user never gets a layout, item class or
        // adapter; the return keeps the rest of onCreate from running on a finishing screen.
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.show("登录信息过期，请重新登录");
            finish();
            return;
        }
        setContentView(R.layout.activity_message);

        this.setItemClass(Message.class);
        this.setAdapter(new MessageAdapter(this.getContext(), this));
        // Only the starting state; each successful load sets it again from the size of the page it
        // got.
        this.refreshLayout.setLoadMoreEnable(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen reloads the list.
        this.startRefresh();
    }

    @Override
    public void loadData(final int page) {
        ApiRequest request = new ApiRequest(MessageApi.LIST);
        request.add("page", page);
        request.add("rows", pageSize);
        request.setCancelSign(this.cancelSign);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement result, String emsg) {
                List<Message> messages = JSONUtils.fromJson2Array(result, Message.class);
                // Page 0 replaces the list so that items from an earlier refresh do not stay;
                // later pages are appended after what is shown.
                if (page == 0) {
                    getAdapter().setData(messages);
                } else {
                    getAdapter().addData(messages);
                }
                showContent();
                // Set only on success, so a failed load-more leaves currentPage at the last page
                // that loaded.
                currentPage = page;
                // Load-more stays on only while a full page came back: with pageSize 20, a page of
                // 20 items keeps it on and a page of 7 turns it off.
                refreshLayout.setLoadMoreEnable(messages.size() >= pageSize);
            }

            @Override
            public void onError(int what, int code, String emsg) {
                // Only a failed first page replaces the list with the error view; a failed later
                // page keeps the items already shown.
                if (page == 0) {
                    showError(code);
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFinish(int what) {
                if (page == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, View view, Message item) {

    }
}
