/*
 * Shows the signed-in user's cards in a two-column grid. onCreate configures the list base class
 * with the item type, an adapter that has this activity as click listener, and the span count.
 * onPostCreate adds spacing and starts the first refresh. loadData requests the cards and fills
 * the adapter, and tapping a card plays it by its path name.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.google.gson.JsonElement;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.PixlsUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.Card;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.activity.BaseListActivity;
import com.telrevex.ui.core.widget.decoration.GridSpacingItemDecoration;

import java.util.List;

/**
 * 贴纸列表
 */
public class CardListActivity extends BaseListActivity<Card> implements BaseRecyclerAdapter.OnItemClickListener<Card> {

    public static void start(Context context) {
        Intent intent = new Intent(context, CardListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        setItemClass(Card.class);
        setAdapter(new CardListAdapter(getContext(), this));
        // Two columns, the same count given to the spacing decoration in addItemSpacing.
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
        // 24 dp is converted to pixels for the screen density, e.g. about 72 px at density 3.0.
        int spacing = PixlsUtils.dip2px(24.0F);
        getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));
    }

    @Override
    public void loadData(final int page) {
        ApiRequest request = new ApiRequest(ContentApi.USER_CARDS);
        request.setCancelSign(cancelSign);
        // Needs a signed-in user, because the id is taken from UserManager's current user.
        request.add("user_id", UserManager.getInstance().getUser().getUser_id());
        request.add("page", page);
        // Asks for up to 100 cards in one page.
        request.add("rows", 100);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                List<Card> list = JSONUtils.fromJson2Array(response, Card.class);
                // Every response replaces the adapter's data, whatever the page number.
                getAdapter().setData(list);
                showContent();
                refreshLayout.finishRefresh();
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String msg) {
                // The base class shows its error view for the failure code, and the refresh
                // indicator is stopped on both the success and error paths.
                showError(code);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(int position, View view, Card item) {
        // Cards are played in PlayerActivity by their path name.
        PlayerActivity.launch(getContext(), item.getPathname());
    }

}
