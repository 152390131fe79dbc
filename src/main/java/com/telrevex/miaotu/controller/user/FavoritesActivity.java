/*
 * Lists the users that a given user has favourited, in a three-column grid, and opens a profile
 * when one is tapped. startForUser passes the user id as the "user_id" extra; start passes none,
 * so the request then sends 0. The refresh runs in onResume, so the list reloads each time the
 * screen comes back to the foreground.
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
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.PixlsUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.FavoriteApi;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.activity.BaseListActivity;
import com.telrevex.ui.core.widget.decoration.GridSpacingItemDecoration;

import java.util.List;

/**
 * 收藏列表
 */
public class FavoritesActivity extends BaseListActivity<User> implements BaseRecyclerAdapter.OnItemClickListener<User> {

    public static void start(Context context) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        context.startActivity(intent);
    }

    /**
     * userId is read back in loadData as the user whose favourites are requested.
     */
    public static void startForUser(Context context, int userId) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        setItemClass(User.class);
        setAdapter(new FavoritesAdapter(getContext(), this));
        // Three columns, matching the decoration added in addItemSpacing.
        setSpanCount(3);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The decoration is added once here; adding it in onResume would stack another spacing on
        // each return.
        addItemSpacing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
        // Reloads the list every time the screen returns to the foreground, including after
        // leaving a profile that was opened from it.
        startRefresh();
    }

    private void addItemSpacing() {
        // 4 dp of spacing, e.g. about 12 px at density 3.0.
        int spacing = PixlsUtils.dip2px(4.0F);
        getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(3, spacing, true));
    }

    @Override
    public void loadData(final int page) {
        ApiRequest request = new ApiRequest(FavoriteApi.FAVORITE_USERS);
        request.setCancelSign(cancelSign);
        // 0 is sent when the screen was opened through start, without a user_id extra.
        request.add("user_id", getIntent().getIntExtra("user_id", 0));
        request.add("page", page);
        request.add("rows", pageSize);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                List<User> list = JSONUtils.fromJson2Array(response, User.class);
                // The response always replaces the adapter data, so a later page is not appended
                // to earlier ones.
                getAdapter().setData(list);
                showContent();
                refreshLayout.finishRefresh();
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String msg) {
                showError(code);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(int position, View view, User item) {
        // Opens the tapped user's profile by id.
        ProfileInfoActivity.start(getContext(), item.getUser_id());
    }
}
