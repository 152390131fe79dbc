/*
 * Wraps an EasyAR Frame and, on each outputAR call, copies the first image's pixel bytes, width,
 * height and format into a new AROutput.
 */
package com.telrevex.core.ar.model;

import cn.easyar.Frame;

public class ARFrame {

    private final Frame frame;

    public ARFrame(Frame frame) {
        this.frame = frame;
    }

    public AROutput outputAR(){
        return capture(frame);
    }
    private AROutput capture(Frame frame){
        // Only the first image is read, and the copy is skipped when the image list is null or
        // empty or its buffer has zero size.
        if (frame.images() != null && !frame.images().isEmpty() && frame.images().get(0).buffer().size() > 0) {
            int length = (int) frame.images().get(0).buffer().size();
            int width = frame.images().get(0).width();
            int height = frame.images().get(0).height();
            int format = frame.images().get(0).format();
            byte[] buffer = new byte[length];
            frame.images().get(0).buffer().copyTo(buffer, 0);
            AROutput arOutput = new AROutput();
            arOutput.setBytes(buffer);
            arOutput.setWidth(width);
            arOutput.setHeight(height);
            arOutput.setFormat(format);
            return arOutput;
        }
        // Callers get null rather than an empty AROutput when there is no image data.
        return null;
    }
}
