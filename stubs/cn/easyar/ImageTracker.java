/*
 * Stand-in for EasyAR's image tracker (not served, not rebuilt): a loaded target counts as found in a
 * frame when the frame's 64-bit difference hash (brightness of 9 x 8 cells) is within 10 bits of the
 * target picture's.
 */
package cn.easyar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageTracker {
    private final Map<String, Long> targets = new LinkedHashMap<>();

    /** False when the picture cannot be read. */
    public boolean loadTarget(String name, String imagePath) {
        Bitmap picture = BitmapFactory.decodeFile(imagePath);
        if (picture == null) return false;
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] luma = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            luma[i] = (byte) ((299 * (c >> 16 & 0xff) + 587 * (c >> 8 & 0xff) + 114 * (c & 0xff)) / 1000);
        }
        targets.put(name, hash(luma, w, h));
        return true;
    }

    public void clear() {
        targets.clear();
    }

    /** The names of the targets found in the frame, in loading order. */
    public List<String> track(Frame frame) {
        List<String> found = new ArrayList<>();
        if (frame == null || frame.images() == null || frame.images().isEmpty()) return found;
        Image image = frame.images().get(0);
        byte[] data = new byte[(int) image.buffer().size()];
        image.buffer().copyTo(data, 0);
        long hash = hash(data, image.width(), image.height());
        for (Map.Entry<String, Long> target : targets.entrySet()) {
            if (Long.bitCount(hash ^ target.getValue()) <= 10) found.add(target.getKey());
        }
        return found;
    }

    /** Brightness by 9 x 8 cells; a bit is set where a cell is brighter than its right neighbour. */
    static long hash(byte[] luma, int w, int h) {
        double[][] sum = new double[8][9];
        int[][] count = new int[8][9];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                sum[y * 8 / h][x * 9 / w] += luma[y * w + x] & 0xff;
                count[y * 8 / h][x * 9 / w]++;
            }
        }
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = hash << 1 | (sum[y][x] / count[y][x] > sum[y][x + 1] / count[y][x + 1] + 2 ? 1 : 0);
            }
        }
        return hash;
    }
}
