/*
 * Detection mode: posts each frame to the encyclopedia lookup, turns a successful answer's data
 * into an Encyclopedia, and hands it to ScanActivity on the main thread.
 */
package com.telrevex.miaotu.controller.scan;

import android.graphics.Bitmap;

import com.telrevex.foundation.net.HttpResult2;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.miaotu.config.api.EncyclopediaApi;
import com.telrevex.miaotu.entity.content.Encyclopedia;

/**
 * Detection: each captured frame goes to the encyclopedia lookup; a found entry is shown on the scan
 * screen. Either way the next frame is captured.
 */
public class DetectionFragment extends ARScanFragment {

    @Override
    public void onCloudDetection(Bitmap bitmap) {
        HttpResult2 result = post(EncyclopediaApi.LOOKUP, bitmap);
        // Code 0 with no data means nothing was found, and nothing is shown.
        if (result.getCode() == 0 && result.getData() != null) {
            final Encyclopedia item = JSONUtils.fromJson(result.getData(), Encyclopedia.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checks the host's type, because by then the fragment may sit in another
                    // activity or be detached.
                    if (getActivity() instanceof ScanActivity) ((ScanActivity) getActivity()).showEncyclopedia(item);
                }
            });
        }
        // Runs on every path, so scanning goes on after a hit as well.
        capture();
    }
}
