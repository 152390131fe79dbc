/*
 * Stand-in for the image compressor (not served): its results, on the main thread.
 */
package image.compress.engine;

import java.io.File;

public interface CompressCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
