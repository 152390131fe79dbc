/*
 * Turns camera frames into tracking results for a set of image targets, keeping at most one video
 * node active at a time. A caller loads targets with run, then drives render once per drawing
 * pass; render pulls the camera's latest frame into update, which asks the tracker which targets
 * it sees. The session owns the target state that run and clearTargets replace as a whole: the
 * tracker's targets, names (the targets loaded, in load order) and nodes (one video node per
 * target name). Every listener call is skipped while no listener is set.
 */
package com.telrevex.core.ar;

import com.alibaba.fastjson.JSON;
import com.telrevex.core.ar.model.ARData;
import com.telrevex.core.ar.model.ARFrame;
import com.telrevex.core.ar.model.ARImage;
import com.telrevex.core.ar.model.AROutput;
import com.telrevex.core.ar.widget.ARCompatVideoNode;
import com.telrevex.foundation.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.easyar.CameraDevice;
import cn.easyar.Frame;
import cn.easyar.ImageTracker;

/**
 * One AR session over EasyAR: the camera device gives frames, the image tracker finds the loaded image
 * targets in them. Each frame is reported through onDraw; the first time a target is found it gets a
 * video node (onTargetAdded), which plays while the target is in sight. run loads the targets of an
 * ARData's JSON and reports onLoadSuccess or onLoadFail. The camera opens only behind the engine's
 * licence check.
 */
public class ARCompatSession {
    private ARCompatListener listener;
    private final CameraDevice camera = new CameraDevice();
    private final ImageTracker tracker = new ImageTracker();
    /**
     * Filled lazily in update, one node per target name the first time the tracker reports it, and
     * kept until clearTargets disposes them.
     */
    private final Map<String, ARCompatVideoNode> nodes = new HashMap<>();
    /**
     * Only names whose loadTarget succeeded, in JSON order; onTargetAdded reports a target's
     * position in this list.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * The node of the target chosen in the last update, so the next update can tell whether sight
     * moved to another target.
     */
    private ARCompatVideoNode videoNode;
    private Frame frame;

    public void setListener(ARCompatListener listener) {
        this.listener = listener;
    }

    /** False when the camera cannot be opened (the engine refused its licence). */
    public boolean initialize() {
        return camera.open();
    }

    public void start() {
        camera.start();
    }

    public void stop() {
        camera.stop();
    }

    public void dispose() {
        // The targets are cleared while the camera is still open, so each node is disposed before
        // the camera closes.
        clearTargets();
        camera.close();
    }

    /** Drops the loaded targets and their video nodes. */
    private void clearTargets() {
        for (ARCompatVideoNode node : nodes.values()) node.dispose();
        nodes.clear();
        names.clear();
        videoNode = null;
        tracker.clear();
    }

    public void initGL() {
    }

    /** Nothing is drawn by this session, so the surface's size goes unused. */
    public void resizeGL(int width, int height) {
    }

    public void resume() {
        start();
    }

    public void pause() {
        stop();
        // videoNode stays set, so the node is told it is lost without being forgotten.
        if (videoNode != null) videoNode.onLost();
    }

    /**
     * One drawing pass: the camera's latest frame, when there is one, goes through update.
     */
    public void render() {
        Frame latest = camera.frame();
        if (latest != null) update(latest);
        // Runs on every pass, even when the camera had no new frame.
        if (videoNode != null) videoNode.update();
    }

    /**
     * Tracks the targets in the frame: a target seen for the first time gets its video node, the one
     * in sight plays and one out of sight pauses; the frame is then reported.
     */
    public void update(Frame current) {
        frame = current;
        // When several targets are in sight, the first in the tracker's list is the one that
        // plays.
        List<String> found = tracker.track(current);
        ARCompatVideoNode inSight = null;
        for (String name : found) {
            ARCompatVideoNode node = nodes.get(name);
            if (node == null) {
                node = new ARCompatVideoNode();
                node.setName(name);
                nodes.put(name, node);
                if (listener != null) listener.onTargetAdded(node, names.indexOf(name));
            }
            if (inSight == null) inSight = node;
        }
        // onLost comes before onFound, so when sight moves from A to B (found = [B, A] with A
        // playing), A pauses and then B starts; with found = [A, B], A keeps playing and neither
        // call is made.
        if (videoNode != null && videoNode != inSight) videoNode.onLost();
        if (inSight != null && inSight != videoNode) inSight.onFound();
        videoNode = inSight;
        // A frame whose output is null is not reported; the second argument of onDraw tells
        // whether any target is in sight.
        AROutput output = new ARFrame(current).outputAR();
        if (listener != null && output != null) listener.onDraw(output, inSight != null);
    }

    /**
     * Loads the image targets of the JSON (an ARData, or a list of ARImage) in place of the ones
     * before; success needs at least one target read.
     */
    public void run(String json) {
        List<ARImage> images;
        try {
            // A JSON string starting with "[" is a bare list of ARImage; anything else is read as
            // an ARData. A null json fails inside the try with a RuntimeException and counts as no
            // targets.
            images = json.trim().startsWith("[") ? JSON.parseArray(json, ARImage.class) : JSON.parseObject(json, ARData.class).getImages();
        } catch (RuntimeException e) {
            Logger.e("目标数据错误：" + e);
            images = null;
        }
        // Runs after a parse failure too, so bad JSON still drops the targets loaded before.
        clearTargets();
        if (images != null) {
            for (ARImage image : images) {
                // A target the tracker refuses is skipped and its name never added, so it does not
                // count toward success.
                if (tracker.loadTarget(image.getName(), image.getImage())) names.add(image.getName());
            }
        }
        if (listener == null) return;
        if (names.isEmpty()) listener.onLoadFail();
        else listener.onLoadSuccess();
    }

    /** The last frame seen, or null. */
    public Frame frame() {
        return frame;
    }

    /** The video node of the target in sight, or null. */
    public ARCompatVideoNode getVideoNode() {
        return videoNode;
    }

}
