/*
 * Dialog with two sliders from 0 to 100, the preview's own sound first and the music second. It
 * reports to one listener at three moments: while a slider moves, when the finger lifts, and when
 * the user confirms. Both current values are sent every time, whichever slider moved, and are also
 * kept in fields, so a later build starts from the last values.
 */
package com.telrevex.miaotu.controller.make;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Two sliders, 0 to 100: the preview's own sound and the music.
 */
public class VolumeDialog extends DialogFragment {

    public interface OnVolumeListener {
        void onVolumeChanging(int previewVolume, int audioVolume);

        void onVolumeChanged(int previewVolume, int audioVolume);

        void onVolumeStopped(int previewVolume, int audioVolume);
    }

    /**
     * Both start at full volume unless setVolumes is called before the dialog is built; they are
     * not kept in the arguments.
     */
    private int previewVolume = 100;
    private int audioVolume = 100;
    private OnVolumeListener onVolumeListener;

    public static VolumeDialog create() {
        return new VolumeDialog();
    }

    public void setVolumes(int previewVolume, int audioVolume) {
        this.previewVolume = previewVolume;
        this.audioVolume = audioVolume;
    }

    public void setOnVolumeListener(OnVolumeListener listener) {
        onVolumeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 24, 48, 0);
        // The call order fixes the layout order: the preview's own sound sits above the music.
        final SeekBar preview = slider(layout, "原声", previewVolume);
        final SeekBar audio = slider(layout, "音乐", audioVolume);
        // One listener serves both sliders and reads both bars, so the callbacks never need to
        // know which slider moved.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                previewVolume = preview.getProgress();
                audioVolume = audio.getProgress();
                if (onVolumeListener != null) onVolumeListener.onVolumeChanging(previewVolume, audioVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires after each drag, with both values as onProgressChanged last stored them.
                if (onVolumeListener != null) onVolumeListener.onVolumeChanged(previewVolume, audioVolume);
            }
        };
        preview.setOnSeekBarChangeListener(listener);
        audio.setOnSeekBarChangeListener(listener);
        return new AlertDialog.Builder(getActivity()).setTitle("音量").setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Confirm reports the final pair. Closing without confirming sends no stopped
                    // call, although the earlier changing and changed calls have already gone out.
                    if (onVolumeListener != null) onVolumeListener.onVolumeStopped(previewVolume, audioVolume);
                }).create();
    }

    /**
     * Adds a label, then a bar from 0 to 100, to the layout and returns the bar; the value is set
     * while no listener exists yet.
     */
    private SeekBar slider(LinearLayout layout, String label, int value) {
        TextView text = new TextView(getActivity());
        text.setText(label);
        layout.addView(text);
        SeekBar bar = new SeekBar(getActivity());
        bar.setMax(100);
        bar.setProgress(value);
        layout.addView(bar);
        return bar;
    }
}
