/*
 * Base for the two scan modes. It builds the AR layout with a scan line, hides the line while a
 * target is found and shows it again when the target is lost. It gives subclasses post, which
 * saves a frame as a JPEG and sends it in a multipart request, and runOnUiThread, which lets them
 * hand results to the screen. Subclasses call post from onCloudDetection and then call capture
 * themselves to arm the next frame.
 */
package com.telrevex.miaotu.controller.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrevex.core.ar.controller.ARFragment;
import com.telrevex.core.ar.widget.ARScanView;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.net.HttpResult2;
import com.telrevex.foundation.utils.image.BitmapUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;

/**
 * A scan mode's camera: the AR layout with its scan line, which runs while searching. A captured
 * frame is posted to the mode's endpoint as a JPEG.
 */
abstract class ARScanFragment extends ARFragment {
    ARScanView scanView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ar, container, false);
        // Both views are looked up before setup runs.
        arLayout = root.findViewById(R.id.arLayout);
        scanView = root.findViewById(R.id.scanView);
        setup();
        return root;
    }

    /**
     * Sends the frame as the multipart part "original"; runs on a background thread. The frame goes
     * to one file of the fragment's own, overwritten by the next capture (armed after the answer).
     */
    HttpResult2 post(String url, Bitmap frame) {
        // One file name per TAG, so each capture writes over the previous frame's file.
        String name = TAG + ".jpg";
        BitmapUtils.saveImage(frame, DisplayConstants.CACHE_DIR, name);
        ApiRequest request = new ApiRequest(url, RequestMethod.POST);
        // The second argument of FileBinary is the file name sent with the part.
        request.add("original", new FileBinary(new File(DisplayConstants.CACHE_DIR, name), name));
        request.setMultipartFormEnable(true);
        // The server's answer goes straight back to the caller, which reads its code and data.
        return HttpQueue.inst().startSync(request);
    }

    void runOnUiThread(Runnable runnable) {
        // Skips the runnable once the fragment is detached, because getActivity is then null.
        if (getActivity() != null) getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onFindTarget() {
        scanView.hide();
    }

    @Override
    public void onLoseTarget() {
        scanView.show();
    }
}
