/*
 * Lets the user pick a start second for the music on a slider whose range is the duration in whole
 * seconds. Releasing the slider reports the point in milliseconds through onSeek. The confirm
 * button calls onConfirm with no value, so the listener must remember the last seek point itself.
 */
package com.telrevex.miaotu.controller.make;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;

/**
 * Chooses the second the music starts from: letting go of the slider seeks there, confirming cuts
 * from there.
 */
public class CutMusicDialog extends DialogFragment {

    public interface OnCutListener {
        void onSeek(long point);

        void onConfirm();
    }

    /**
     * In milliseconds. It must be set before the dialog is built, because the slider range is read
     * in onCreateDialog and the value is not kept in the arguments.
     */
    private int duration;
    private OnCutListener onCutListener;

    public static CutMusicDialog create() {
        return new CutMusicDialog();
    }

    /** The music's length in milliseconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnCutListener(OnCutListener listener) {
        onCutListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SeekBar seconds = new SeekBar(getActivity());
        // Whole seconds, rounded down and never negative: 65500 ms gives a maximum of 65.
        seconds.setMax(Math.max(0, duration / 1000));
        seconds.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a release reports, so dragging does not seek at every step; the second goes
                // back to milliseconds, so 12 becomes 12000.
                if (onCutListener != null) onCutListener.onSeek(seekBar.getProgress() * 1000L);
            }
        });
        return new AlertDialog.Builder(getActivity()).setTitle("截取音乐").setView(seconds)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onCutListener != null) onCutListener.onConfirm();
                }).create();
    }
}
