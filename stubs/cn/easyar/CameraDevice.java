/*
 * Stand-in for EasyAR's camera device (not served, not rebuilt): it opens only behind the engine's
 * licence check, which refuses, so it gives no frames.
 */
package cn.easyar;

public class CameraDevice {
    private boolean opened;

    public boolean open() {
        opened = Engine.isInitialized();
        return opened;
    }

    public void start() {
    }

    public void stop() {
    }

    public void close() {
        opened = false;
    }

    /** The latest picture; none without an opened device. */
    public Frame frame() {
        return null;
    }
}
