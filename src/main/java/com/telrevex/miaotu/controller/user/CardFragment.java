/*
 * Lists one business user's cards in a two-column grid. UserListFragment fetches them from
 * USER_CARDS for the user id set by newInstance, CardListAdapter draws each one, and a tap opens
 * the player on the card's pathname.
 */
package com.telrevex.miaotu.controller.user;

import android.view.View;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.Card;

/**
 * A business user's cards; a tap plays the card.
 */
public class CardFragment extends UserListFragment<Card> {

    public static CardFragment newInstance(int userId) {
        // forUser stores userId in the arguments, where UserListFragment.load reads it.
        return forUser(new CardFragment(), userId);
    }

    @Override
    String url() {
        return ContentApi.USER_CARDS;
    }

    @Override
    Class<Card> itemClass() {
        return Card.class;
    }

    @Override
    BaseRecyclerAdapter<Card> createAdapter() {
        return new CardListAdapter(getContext(), this);
    }

    @Override
    int spanCount() {
        return 2;
    }

    @Override
    public void onItemClick(int position, View view, Card item) {
        // The player is keyed by the same pathname under which CardListAdapter finds the card's
        // image.
        PlayerActivity.launch(getContext(), item.getPathname());
    }
}
