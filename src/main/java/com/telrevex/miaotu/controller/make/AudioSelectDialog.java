/*
 * Music picker built on MediaSelectDialog: lists the results of AudioItem.query with title, artist
 * and duration. It also holds an outside DialogInterface that is told dismiss whenever the dialog
 * closes, by tap, cancel or otherwise.
 */
package com.telrevex.miaotu.controller.make;

import android.content.DialogInterface;
import android.widget.TextView;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.db.AudioItem;
import com.telrevex.miaotu.R;

import java.util.List;

/**
 * The device's music; a tap hands the song to the listener and closes the dialog, which tells its
 * dismiss listener however it closes.
 */
public class AudioSelectDialog extends MediaSelectDialog<AudioItem> {
    private DialogInterface onDismissListener;

    public static AudioSelectDialog create() {
        return new AudioSelectDialog();
    }

    public void setOnDismissListener(DialogInterface listener) {
        onDismissListener = listener;
    }

    @Override
    String title() {
        return "选择音乐";
    }

    @Override
    List<AudioItem> query() {
        return AudioItem.query(getActivity());
    }

    @Override
    void bind(BaseRecyclerAdapter.ViewHolder holder, AudioItem item) {
        holder.<TextView>get(R.id.tvTitle).setText(item.getTitle());
        holder.<TextView>get(R.id.tvContent).setText(item.getArtist());
        // Takes the duration as milliseconds and shows one decimal, so 83400 gives 83.4s;
        // String.format uses the default locale's decimal separator.
        holder.<TextView>get(R.id.tvTime).setText(String.format("%.1fs", item.getDuration() / 1000f));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only dismiss is forwarded, but since a cancel also ends in onDismiss, the listener hears
        // every close.
        if (onDismissListener != null) onDismissListener.dismiss();
    }
}
