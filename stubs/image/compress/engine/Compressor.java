/*
 * Stand-in for the image compressor (not served). In the background each loaded picture is scaled so
 * that its long side is at most 1280 px and re-encoded as JPEG (PNG when alpha is kept and the source is
 * a PNG) into the target folder; a file under ignoreBelow KB, or one the filter refuses, is handed on
 * as it is. Results arrive on the main thread, one onSuccess per file.
 */
package image.compress.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Compressor {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreBelowKb = 100;
    private boolean focusAlpha;
    private String targetDir;
    private CompressFilter filter;
    private CompressCallback callback;

    private Compressor(Context context) {
        this.context = context;
    }

    public static Compressor with(Context context) {
        return new Compressor(context);
    }

    public Compressor load(List<String> list) {
        paths.addAll(list);
        return this;
    }

    public Compressor ignoreBelow(int kb) {
        ignoreBelowKb = kb;
        return this;
    }

    public Compressor setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Compressor setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Compressor filter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public Compressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : paths) {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress(path);
                    } catch (Throwable e) {
                        error = e;
                    }
                    final File file = result;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) return;
                            if (failure != null) callback.onError(failure);
                            else callback.onSuccess(file);
                        }
                    });
                }
            }
        }, "compressor").start();
    }

    File compress(String path) throws IOException {
        File source = new File(path == null ? "" : path);
        if (!source.isFile()) throw new FileNotFoundException(path);
        if ((filter != null && !filter.apply(path)) || source.length() <= ignoreBelowKb * 1024L) return source;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("不是图片：" + path);
        float scale = Math.min(1f, MAX_SIDE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        boolean png = focusAlpha && "image/png".equals(bounds.outMimeType);
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 75, out);
        }
        return target;
    }
}
