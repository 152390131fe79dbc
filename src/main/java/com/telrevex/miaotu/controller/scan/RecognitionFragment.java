/*
 * Recognition mode: posts each frame to image match, downloads the target image of every matched
 * content into a cache folder, and runs the AR session with those images, each named by its
 * pathname. When the session adds a target, its node opens that content's video; a tap on the node
 * opens the player with the node's current value.
 */
package com.telrevex.miaotu.controller.scan;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.telrevex.core.ar.Utils;
import com.telrevex.core.ar.model.ARData;
import com.telrevex.core.ar.model.ARImage;
import com.telrevex.core.ar.widget.ARCompatVideoNode;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.net.HttpResult2;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.Content;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognition: each captured frame goes to image match; the matched contents' target images are
 * loaded into the AR session, and a found target plays its content's video. Nothing matched arms the
 * next capture.
 */
public class RecognitionFragment extends ARScanFragment {

    @Override
    public void onCloudDetection(Bitmap bitmap) {
        HttpResult2 result = post(ContentApi.IMAGE_MATCH, bitmap);
        // A code other than 0 gives no list and is handled like an empty match.
        List<Content> contents = result.getCode() == 0 ? JSONUtils.fromJson2Array(result.getData(), Content.class) : null;
        if (contents == null || contents.isEmpty()) {
            // Capture is armed again only on this path; after a match, this method requests no new
            // frame.
            capture();
            return;
        }
        List<ARImage> images = new ArrayList<>();
        for (Content content : contents) {
            // Cached as targets/<pathname>.jpg under CACHE_DIR, so each pathname always maps to
            // the same file name.
            String local = DisplayConstants.CACHE_DIR + File.separator + "targets" + File.separator + content.getPathname() + ".jpg";
            // A failed download drops only that content; if all of them fail, the session runs
            // with an empty image list.
            if (!Utils.downloadFromUrl(ApiUrl.FILES + content.getPathname() + "/image.jpg", local)) continue;
            ARImage image = new ARImage();
            // The pathname becomes the node's name, which onTargetAdded and onTargetClick read
            // back to build the video URL and to open the player.
            image.setName(content.getPathname());
            image.setImage(local);
            images.add(image);
        }
        final ARData data = new ARData();
        data.setImages(images);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The session is driven from the main thread, and the image list reaches run as
                // fastjson-serialized JSON.
                arLayout.getSceneView().getSession().run(JSON.toJSONString(data));
            }
        });
    }

    @Override
    public void onTargetAdded(ARCompatVideoNode node, int index) {
        // The node's name is a content pathname, so this opens that content's video.mp4 under
        // FILES, passing the target's index along.
        node.open(AvatarUrls.videoUrl(node.getName()), index);
    }

    @Override
    public void onTargetClick(ARCompatVideoNode node) {
        PlayerActivity.launchAtPosition(getContext(), node.getName(), node.getCurrent());
    }
}
