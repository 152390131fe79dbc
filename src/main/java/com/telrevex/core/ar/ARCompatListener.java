/*
 * Callbacks a scene session uses to report load results, per-frame output, newly tracked targets
 * and taps on a target's video; ARCamera implements it.
 */
package com.telrevex.core.ar;

import com.telrevex.core.ar.model.AROutput;
import com.telrevex.core.ar.widget.ARCompatVideoNode;

public interface ARCompatListener {

    void onDraw(AROutput arOutput, boolean isTracking);

    /**
     *  添加视频播放器进行播放
     */
    void onTargetAdded(ARCompatVideoNode videoNode, int targetID);

    void onLoadSuccess();

    void onLoadFail();

    /**
     * The video of the target in sight was tapped; a listener that does not care leaves it.
     */
    default void onTargetClick(ARCompatVideoNode videoNode) {
    }
}
