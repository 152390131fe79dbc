/*
 * Dialog that shows a share text built from a content and, on confirm, hands it to the system
 * chooser as plain text. The content travels in the fragment arguments as a Parcelable, so it
 * survives the fragment being recreated, and the text is rebuilt each time onCreateDialog runs.
 */
package com.telrevex.miaotu.controller.content;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.entity.content.Content;

/**
 * Shares a content's link through the system share sheet.
 */
public class ShareFragment extends DialogFragment {

    /**
     * Create the fragment through this method, because onCreateDialog reads the content from the
     * arguments under the key content.
     */
    public static ShareFragment newInstance(Content content) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putParcelable("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Content content = getArguments().getParcelable("content");
        final String text = "@" + content.getOwner_alias() + " " + AvatarUrls.videoUrl(content.getPathname());
        return new AlertDialog.Builder(getActivity())
                .setTitle("分享")
                .setMessage(text)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                        // createChooser makes the system show its app picker every time, rather
                        // than a remembered default.
                        startActivity(Intent.createChooser(send, "分享到"));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
