/*
 * Fixed help dialog for detection mode, with one button that only closes it; create it with
 * newInstance and show it through a fragment manager.
 */
package com.telrevex.miaotu.controller.scan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * How detection works.
 */
public class DetectionHelpDialog extends DialogFragment {

    public static DetectionHelpDialog newInstance() {
        return new DetectionHelpDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("探索模式")
                .setMessage("将镜头对准身边的物品，认出的物品会弹出百科卡片，点击卡片查看详情。")
                .setPositiveButton("知道了", null).create();
    }
}
