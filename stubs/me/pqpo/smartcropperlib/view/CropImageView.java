/*
 * Stand-in for SmartCropper's CropImageView (not served): shows the bitmap to crop; crop() cuts out the
 * selection, the whole picture (this stand-in offers no handles to narrow it).
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Rect selection;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Always the whole bitmap here, whereas SmartCropper's view scans the picture for the
        // document's edges.
        selection = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    public Bitmap crop() {
        if (bitmap == null || selection == null || selection.isEmpty()) return null;
        return Bitmap.createBitmap(bitmap, selection.left, selection.top, selection.width(), selection.height());
    }
}
