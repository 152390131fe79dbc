/*
 * Stand-in for the EasyPhotos album picker (not served): createAlbum gives a builder whose start opens
 * the album screen for a result; the picked paths come back under RESULT_PATHS.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";

    static ImageEngine imageEngine;

    /**
     * The showCamera argument is ignored in this stub, unlike EasyPhotos, which offers a camera
     * entry in the album when it is true.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine engine) {
        imageEngine = engine;
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        /** The camera entry is not offered by this album, so its file provider goes unused. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        /** This album has no puzzle menu. */
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        /** This album has no clean menu. */
        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(activity, AlbumActivity.class), requestCode);
        }
    }
}
