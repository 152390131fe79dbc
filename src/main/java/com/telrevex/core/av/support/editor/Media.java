/*
 * Groups the types the editor passes around: a listener for one edit's outcome and progress, and a
 * Clip naming a file and an optional time range.
 */
package com.telrevex.core.av.support.editor;

/**
 * What the editor works on: a clip of a media file, and how an edit ends.
 */
public class Media {

    /**
     * Told how an edit goes, on the main thread.
     */
    public interface OnEditListener {
        void onSuccess();

        void onFailure();

        void onProgress(float progress);
    }

    /**
     * A media file, or the part of it from start second for duration seconds (the whole file until a
     * range is set).
     */
    public static class Clip {
        final String path;
        float start;
        /**
         * A negative duration means no range, and export then copies every track whole; setRange
         * with a negative duration has the same effect.
         */
        float duration = -1;

        public Clip(String path) {
            this.path = path;
        }

        public void setRange(float start, float duration) {
            this.start = start;
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }
    }
}
