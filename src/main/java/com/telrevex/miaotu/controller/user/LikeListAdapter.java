/*
 * Binds liked contents to item_card: the picture comes from the file server by pathname and the
 * title reads "@" plus the owner's alias. Clicks go to the constructor's listener.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.entity.content.Content;

/**
 * Liked contents: a card (view type 1) takes a whole row, any other content one cell.
 */
public class LikeListAdapter extends BaseRecyclerAdapter<Content> {

    public LikeListAdapter(Context context, OnItemClickListener<Content> listener) {
        super(context, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact content_type "card" gives view type 1. Any other value, null included,
        // gives 0, since equals is called on the literal.
        return "card".equals(getItem(position).getContent_type()) ? 1 : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // The view type is not consulted, so both types inflate item_card.
        return R.layout.item_card;
    }

    @Override
    protected void bind(ViewHolder holder, Content item, int position) {
        Glide.with(context).load(ApiUrl.FILES + item.getPathname() + "/image.jpg").into(holder.<ImageView>get(R.id.ivImage));
        // An owner alias "tom" shows as "@tom".
        holder.<TextView>get(R.id.tvTitle).setText("@" + item.getOwner_alias());
    }
}
