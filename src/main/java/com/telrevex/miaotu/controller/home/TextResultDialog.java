/*
 * Shows a string from its arguments in a selectable TextView inside an AlertDialog, and passes the
 * dialog's close events on to an outside DialogInterface. A cancel, from back or a touch outside,
 * reaches both onCancel and onDismiss, so the outside interface gets cancel and then dismiss; the
 * close button only dismisses.
 */
package com.telrevex.miaotu.controller.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

/**
 * Shows the recognized text, selectable; closing it, however it closes, tells the given interface.
 */
public class TextResultDialog extends DialogFragment {
    /**
     * Not kept in the arguments, so after the fragment is recreated it is null and close events go
     * nowhere.
     */
    private DialogInterface dialogInterface;

    public static TextResultDialog newInstance(String text) {
        TextResultDialog dialog = new TextResultDialog();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getArguments().getString("text"));
        // Selectable so the user can copy the recognized text.
        text.setTextIsSelectable(true);
        // These padding values are raw pixels, not dp.
        text.setPadding(48, 32, 48, 0);
        return new AlertDialog.Builder(getActivity())
                .setTitle("识别结果")
                .setView(text)
                .setPositiveButton("关闭", null)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogInterface != null) dialogInterface.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogInterface != null) dialogInterface.dismiss();
    }
}
