/*
 * Lists the contents one user liked in a two-column grid. UserListFragment fetches them from
 * LIKE_LIST for the user id set by newInstance, LikeListAdapter draws them, and a tap opens the
 * player on the content's pathname.
 */
package com.telrevex.miaotu.controller.user;

import android.view.View;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.Content;

/**
 * The contents a user liked; a tap plays the content.
 */
public class LikesFragment extends UserListFragment<Content> {

    public static LikesFragment newInstance(int userId) {
        return forUser(new LikesFragment(), userId);
    }

    @Override
    String url() {
        return ContentApi.LIKE_LIST;
    }

    @Override
    Class<Content> itemClass() {
        return Content.class;
    }

    @Override
    BaseRecyclerAdapter<Content> createAdapter() {
        // The fragment itself is the click listener, so taps come back to onItemClick.
        return new LikeListAdapter(getContext(), this);
    }

    @Override
    int spanCount() {
        return 2;
    }

    @Override
    public void onItemClick(int position, View view, Content item) {
        PlayerActivity.launch(getContext(), item.getPathname());
    }
}
