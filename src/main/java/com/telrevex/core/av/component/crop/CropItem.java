/*
 * An immutable cell description for the crop strip; a null frame marks a blank cell.
 */
package com.telrevex.core.av.component.crop;

/**
 * A cell of the crop strip: type 1 is the blank space under a slider, type 2 a thumbnail frame.
 */
public class CropItem {
    final int type;
    final ThumbnailFrame frame;

    public CropItem(int type, ThumbnailFrame frame) {
        this.type = type;
        this.frame = frame;
    }
}
