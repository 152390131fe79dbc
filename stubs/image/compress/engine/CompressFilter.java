/*
 * Stand-in for the image compressor (not served): which paths are compressed.
 */
package image.compress.engine;

public interface CompressFilter {
    boolean apply(String path);
}
