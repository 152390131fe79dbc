/*
 * Shows a one-button alert that explains the scan mode. newInstance gives the fragment, and
 * onCreateDialog builds the dialog from the hosting activity each time it is shown.
 */
package com.telrevex.miaotu.controller.scan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * How recognition works.
 */
public class RecognitionHelpDialog extends DialogFragment {

    public static RecognitionHelpDialog newInstance() {
        return new RecognitionHelpDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle("识别模式")
                .setMessage("将镜头对准卡片或画册中的图片，识别成功后图片上会播放它的视频，点击视频可全屏观看。")
                .setPositiveButton("知道了", null).create();
    }
}
