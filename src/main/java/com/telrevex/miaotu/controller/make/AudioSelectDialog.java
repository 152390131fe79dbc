package com.telrevex.miaotu.controller.make;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.db.AudioItem;
import com.telrevex.miaotu.R;

/**
 * The device's music; a tap hands the song to the listener and closes the dialog, which tells its
 * dismiss listener however it closes.
 */
public class AudioSelectDialog extends DialogFragment implements BaseRecyclerAdapter.OnItemClickListener<AudioItem> {
    private BaseRecyclerAdapter.OnItemClickListener<AudioItem> onItemClickListener;
    private DialogInterface onDismissListener;

    public static AudioSelectDialog create() {
        return new AudioSelectDialog();
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<AudioItem> listener) {
        onItemClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface listener) {
        onDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseRecyclerAdapter<AudioItem> adapter = new BaseRecyclerAdapter<AudioItem>(getActivity(), this) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_message;
            }

            @Override
            protected void bind(ViewHolder holder, AudioItem item, int position) {
                holder.<TextView>get(R.id.tvTitle).setText(item.getTitle());
                holder.<TextView>get(R.id.tvContent).setText(item.getArtist());
                holder.<TextView>get(R.id.tvTime).setText(String.format("%.1fs", item.getDuration() / 1000f));
            }
        };
        adapter.setData(AudioItem.query(getActivity()));
        list.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity()).setTitle("选择音乐").setView(list).create();
    }

    @Override
    public void onItemClick(int position, View view, AudioItem item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(position, view, item);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.dismiss();
    }
}
