/*
 * Stand-in for EasyAR's Buffer (not served): bytes of an image.
 */
package cn.easyar;

public class Buffer {
    private final byte[] data;

    private Buffer(byte[] data) {
        this.data = data;
    }

    public static Buffer wrap(byte[] data) {
        return new Buffer(data);
    }

    public long size() {
        return data.length;
    }

    public void copyTo(byte[] target, int offset) {
        System.arraycopy(data, 0, target, offset, data.length);
    }
}
