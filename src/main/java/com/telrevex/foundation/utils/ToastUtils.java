/*
 * Shows short toasts through one Toast instance kept in a static field and created lazily with the
 * context from ApplicationContextHolder. Later calls reuse that instance by replacing its text and
 * duration before showing it. cancel hides it but keeps the instance for the next show.
 */
package com.telrevex.foundation.utils;

import android.widget.Toast;

import com.telrevex.foundation.ApplicationContextHolder;

public class ToastUtils {
    private static Toast toast;

    public static void show(CharSequence toastMsg) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationContextHolder.getContext(), toastMsg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(toastMsg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void show(int msgResId) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationContextHolder.getContext(), msgResId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msgResId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
