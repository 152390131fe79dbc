/*
 * A RecyclerView adapter over a list it owns. Subclasses give a layout id per view type and fill
 * one row through bind, reading child views via ViewHolder.get. setData replaces the list and
 * addData appends to it, each sending the matching change notice. Every bound row gets a click
 * listener that looks up the row's current adapter position and passes it, with its item, to the
 * listener.
 */
package com.telrevex.foundation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items for a RecyclerView: each subclass names the item layout of a view type and binds
 * one item; a tap on a row goes to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, View view, T item);
    }

    protected final Context context;
    /**
     * Callers' elements are copied into this list rather than the caller's list being kept, so
     * later changes to their list do not reach the adapter.
     */
    protected final List<T> data = new ArrayList<>();
    private final OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter(Context context, OnItemClickListener<T> onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void bind(ViewHolder holder, T item, int position);

    public void setData(List<T> list) {
        data.clear();
        // A null list empties the adapter.
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // An empty or null list changes nothing and sends no notice.
        if (list == null || list.isEmpty()) return;
        int start = data.size();
        data.addAll(list);
        // Only the new range is announced: with 10 items and 5 added, positions 10 to 14 are
        // inserted.
        notifyItemRangeInserted(start, list.size());
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final T item = data.get(position);
        bind(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind time, because rows can move
                // after binding. At NO_POSITION the tap is dropped.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(at, v, data.get(at));
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches findViewById results per id, so each child is looked up once per holder. An id
         * missing from the row stores null and is searched again the next time.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the caller assigns it.
            return (V) view;
        }
    }
}
