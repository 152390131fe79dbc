/*
 * Binds favorited users to item_favorite. The avatar URL comes from AvatarUrls by the user's
 * pathname and is cropped to a circle by Glide, and the nickname is the title. Clicks go to the
 * listener given to the constructor.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.entity.user.User;

/**
 * Favorited users: round avatar and nickname.
 */
public class FavoritesAdapter extends BaseRecyclerAdapter<User> {

    public FavoritesAdapter(Context context, OnItemClickListener<User> listener) {
        super(context, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_favorite;
    }

    @Override
    protected void bind(ViewHolder holder, User item, int position) {
        // circleCropTransform crops the loaded picture to a circle before it is set on ivAvatar.
        Glide.with(context).load(AvatarUrls.getAvatarUrl(item.getPathname()))
                .apply(RequestOptions.circleCropTransform()).into(holder.<ImageView>get(R.id.ivAvatar));
        holder.<TextView>get(R.id.tvTitle).setText(item.getNickname());
    }
}
