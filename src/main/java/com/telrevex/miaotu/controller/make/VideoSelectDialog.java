/*
 * Video picker built on MediaSelectDialog: lists the results of Video.query, showing each name and
 * its duration in seconds. The row's content text view is left as the layout sets it.
 */
package com.telrevex.miaotu.controller.make;

import android.widget.TextView;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.db.Video;
import com.telrevex.miaotu.R;

import java.util.List;

/**
 * The device's videos; a tap hands the video to the listener and closes the dialog.
 */
public class VideoSelectDialog extends MediaSelectDialog<Video> {

    public static VideoSelectDialog newInstance() {
        return new VideoSelectDialog();
    }

    @Override
    String title() {
        return "选择视频";
    }

    @Override
    List<Video> query() {
        return Video.query(getActivity());
    }

    @Override
    void bind(BaseRecyclerAdapter.ViewHolder holder, Video item) {
        holder.<TextView>get(R.id.tvTitle).setText(item.getName());
        // Takes the duration as milliseconds, so 5000 shows 5.0s.
        holder.<TextView>get(R.id.tvTime).setText(String.format("%.1fs", item.getDuration() / 1000f));
    }
}
