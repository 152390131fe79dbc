/*
 * Stand-in for EasyAR's Frame (not served): the camera's pictures at one moment.
 */
package cn.easyar;

import java.util.List;

public class Frame {
    private final List<Image> images;

    public Frame(List<Image> images) {
        this.images = images;
    }

    public List<Image> images() {
        return images;
    }
}
