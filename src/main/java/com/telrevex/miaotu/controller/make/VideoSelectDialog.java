package com.telrevex.miaotu.controller.make;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.db.Video;
import com.telrevex.miaotu.R;

/**
 * The device's videos; a tap hands the video to the listener and closes the dialog.
 */
public class VideoSelectDialog extends DialogFragment implements BaseRecyclerAdapter.OnItemClickListener<Video> {
    private BaseRecyclerAdapter.OnItemClickListener<Video> onItemClickListener;

    public static VideoSelectDialog newInstance() {
        return new VideoSelectDialog();
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<Video> listener) {
        onItemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseRecyclerAdapter<Video> adapter = new BaseRecyclerAdapter<Video>(getActivity(), this) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_message;
            }

            @Override
            protected void bind(ViewHolder holder, Video item, int position) {
                holder.<TextView>get(R.id.tvTitle).setText(item.getName());
                holder.<TextView>get(R.id.tvTime).setText(String.format("%.1fs", item.getDuration() / 1000f));
            }
        };
        adapter.setData(Video.query(getActivity()));
        list.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity()).setTitle("选择视频").setView(list).create();
    }

    @Override
    public void onItemClick(int position, View view, Video item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(position, view, item);
        dismiss();
    }
}
