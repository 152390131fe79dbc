/*
 * Binds each card to item_card: its image is loaded from the file server by pathname and its title
 * is shown below it. Clicks go to the listener passed to the constructor.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.entity.content.Card;

/**
 * Cards in a grid: the card's target image and its title.
 */
public class CardListAdapter extends BaseRecyclerAdapter<Card> {

    public CardListAdapter(Context context, OnItemClickListener<Card> listener) {
        super(context, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_card;
    }

    @Override
    protected void bind(ViewHolder holder, Card item, int position) {
        // The image URL is ApiUrl.FILES followed by the pathname and "/image.jpg", so pathname
        // "c1" gives FILES + "c1/image.jpg"; Glide loads it into ivImage.
        Glide.with(context).load(ApiUrl.FILES + item.getPathname() + "/image.jpg").into(holder.<ImageView>get(R.id.ivImage));
        holder.<TextView>get(R.id.tvTitle).setText(item.getTitle());
    }
}
