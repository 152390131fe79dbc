/*
 * Holds a list of ARImage objects behind a plain getter and setter.
 */
package com.telrevex.core.ar.model;

import java.util.List;

public class ARData {
    List<ARImage> images;

    public List<ARImage> getImages() {
        return images;
    }

    public void setImages(List<ARImage> images) {
        this.images = images;
    }
}
