/*
 * Template for media pickers. A subclass supplies the title, the items and how to fill one row,
 * and this class builds a RecyclerView list inside an AlertDialog using the item_message row
 * layout. The dialog is its own click listener, so every tap first reaches the outside listener,
 * if one is set, and then closes the dialog.
 */
package com.telrevex.miaotu.controller.make;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.R;

import java.util.List;

/**
 * A list of the device's media under a title; a tap hands the item to the listener and closes the
 * dialog.
 */
abstract class MediaSelectDialog<T> extends DialogFragment implements BaseRecyclerAdapter.OnItemClickListener<T> {
    private BaseRecyclerAdapter.OnItemClickListener<T> onItemClickListener;

    abstract String title();

    /**
     * Called during onCreateDialog on the main thread, so a slow query delays the dialog.
     */
    abstract List<T> query();

    /**
     * Fills one item_message row; the row's position is not passed on.
     */
    abstract void bind(BaseRecyclerAdapter.ViewHolder holder, T item);

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Anonymous adapter that hands row binding to the subclass's bind, so subclasses need no
        // adapter of their own.
        BaseRecyclerAdapter<T> adapter = new BaseRecyclerAdapter<T>(getActivity(), this) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_message;
            }

            @Override
            protected void bind(ViewHolder holder, T item, int position) {
                MediaSelectDialog.this.bind(holder, item);
            }
        };
        adapter.setData(query());
        list.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity()).setTitle(title()).setView(list).create();
    }

    @Override
    public void onItemClick(int position, View view, T item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(position, view, item);
        // Closes after the outside listener returns, and also when no listener is set.
        dismiss();
    }
}
