/*
 * Base of the profile tabs. A subclass supplies the endpoint, item class, adapter and column
 * count, and onCreateView builds a grid RecyclerView, attaches the adapter and starts one request
 * for the user id stored by forUser. The answer is parsed into items of itemClass and replaces the
 * adapter's data. Requests carry a sign unique to this instance, and onDestroyView cancels them by
 * it.
 */
package com.telrevex.miaotu.controller.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.miaotu.net.request.ApiRequest;

/**
 * One tab of a user's profile: that user's items from the server in a grid.
 */
abstract class UserListFragment<T> extends Fragment implements BaseRecyclerAdapter.OnItemClickListener<T> {
    /**
     * Class name plus the identity hash in hex, so two tabs of the same class cancel only their
     * own requests.
     */
    private final String cancelSign = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    BaseRecyclerAdapter<T> adapter;

    /**
     * Instances must come from here, because load reads "user_id" from the arguments, which would
     * otherwise be null.
     */
    static <F extends Fragment> F forUser(F fragment, int userId) {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    abstract String url();

    abstract Class<T> itemClass();

    abstract BaseRecyclerAdapter<T> createAdapter();

    abstract int spanCount();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount()));
        // A new adapter is made each time the view is created, and the request below fills that
        // one.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        load();
        return recyclerView;
    }

    private void load() {
        ApiRequest request = new ApiRequest(url());
        request.setCancelSign(cancelSign);
        request.add("user_id", getArguments().getInt("user_id"));
        // One page only: page 0 with up to 100 rows. Nothing here asks for more.
        request.add("page", 0);
        request.add("rows", 100);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                // setData is given the whole parsed array, which replaces what was shown.
                adapter.setData(JSONUtils.fromJson2Array(response, itemClass()));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels before the view goes, pairing with the request made in onCreateView.
        HttpQueue.inst().cancel(cancelSign);
        super.onDestroyView();
    }
}
