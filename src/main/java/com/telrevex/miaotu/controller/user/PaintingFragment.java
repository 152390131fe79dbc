/*
 * Lists the pictures of one user's album in a three-column grid. UserListFragment fetches
 * AlbumOpus items from USER_OPUS for the user id set by newInstance, and an inline adapter draws
 * each one with its image and creation text. A tap opens the player on the picture's pathname.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.AlbumApi;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.AlbumOpus;

/**
 * The pictures of a user's album; a tap plays the picture's video.
 */
public class PaintingFragment extends UserListFragment<AlbumOpus> {

    public static PaintingFragment newInstance(int userId) {
        return forUser(new PaintingFragment(), userId);
    }

    @Override
    String url() {
        return AlbumApi.USER_OPUS;
    }

    @Override
    Class<AlbumOpus> itemClass() {
        return AlbumOpus.class;
    }

    @Override
    BaseRecyclerAdapter<AlbumOpus> createAdapter() {
        // An anonymous adapter over item_card, the same layout the card and like lists use; this
        // fragment receives its clicks.
        return new BaseRecyclerAdapter<AlbumOpus>(getContext(), this) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_card;
            }

            @Override
            protected void bind(ViewHolder holder, AlbumOpus item, int position) {
                // The Context is taken from the item's own view.
                Context context = holder.itemView.getContext();
                // Same URL scheme as the other lists: ApiUrl.FILES + pathname + "/image.jpg".
                Glide.with(context).load(ApiUrl.FILES + item.getPathname() + "/image.jpg").into(holder.<ImageView>get(R.id.ivImage));
                // The title slot shows created_print as the server formatted it.
                holder.<TextView>get(R.id.tvTitle).setText(item.getCreated_print());
            }
        };
    }

    @Override
    int spanCount() {
        // Three columns here, against two in the card and like lists.
        return 3;
    }

    @Override
    public void onItemClick(int position, View view, AlbumOpus item) {
        PlayerActivity.launch(getContext(), item.getPathname());
    }
}
