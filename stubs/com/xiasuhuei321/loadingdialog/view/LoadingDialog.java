/*
 * Stand-in for the xiasuhuei321 loading dialog (not served): a dialog showing the loading text, then the
 * success or failure text, closing itself a second later.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * loadSuccess and loadFailed swap the text and post a dismiss 1000 ms later on the text view,
 * skipped if the dialog is already closed; the user cannot cancel it.
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView textView;
    private String loadingText = "加载中...";
    private String successText = "加载成功";
    private String failedText = "加载失败";

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        textView = new TextView(context);
        textView.setPadding(48, 48, 48, 48);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText = text;
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    public void show() {
        textView.setText(loadingText);
        dialog.show();
    }

    public void loadSuccess() {
        finish(successText);
    }

    public void loadFailed() {
        finish(failedText);
    }

    private void finish(String text) {
        textView.setText(text);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        }, 1000);
    }
}
