/*
 * Receives the outcome of a single capture.
 */
package com.telrevex.core.av;

/**
 * Told on the main thread when a photo is taken: the saved file's path, or an empty path when the
 * capture failed.
 */
public interface PhotoCallback {
    void onPhotoTaken(String photo);
}
