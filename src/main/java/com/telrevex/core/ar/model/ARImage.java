/*
 * A name and picture path pair, read from the target JSON and handed to the tracker.
 */
package com.telrevex.core.ar.model;

/**
 * An image target: its name (the content's pathname) and the picture file to track.
 */
public class ARImage {
    String name;
    String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
