/*
 * Pairs an AlbumOpus with an int view-type code; the class defines the codes 1 (TYPE_ADD) and 2
 * (TYPE_ITEM).
 */
package com.telrevex.miaotu.entity.content;

public class AlbumOpusItem {

    public final static int TYPE_ADD = 1;
    public final static int TYPE_ITEM = 2;
    int viewType;
    AlbumOpus albumOpus;

    /**
     * No check ties the two arguments together: any int is stored as the type, and the opus may be
     * null.
     */
    public AlbumOpusItem(int viewType, AlbumOpus albumOpus) {
        this.viewType = viewType;
        this.albumOpus = albumOpus;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public AlbumOpus getAlbumOpus() {
        return albumOpus;
    }

    public void setAlbumOpus(AlbumOpus albumOpus) {
        this.albumOpus = albumOpus;
    }
}
