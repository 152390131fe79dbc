/*
 * Adapts a list of CropItem for a RecyclerView: the item type doubles as the view type, choosing
 * the cell width, and bind shows the item's thumbnail or leaves a transparent blank.
 */
package com.telrevex.core.av.component.crop;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The crop strip's cells: a slider-wide blank (type 1) or a 30 dp thumbnail (type 2).
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CropItem> items = new ArrayList<>();

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CropItem> list) {
        items.clear();
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // View type 1 gets a 40 dp wide cell and any other type 30 dp; each cell fills the strip's
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(VideoCropBar.dpToPx(viewType == 1 ? 40 : 30), ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        ThumbnailFrame frame = items.get(position).frame;
        // Recycled views may hold an old thumbnail, so the image, background and visibility are
        // all set on every bind.
        view.setImageBitmap(frame == null ? null : frame.getThumbnail());
        view.setBackgroundColor(frame == null ? Color.TRANSPARENT : Color.DKGRAY);
        view.setVisibility(View.VISIBLE);
    }
}
