/*
 * Runs a capture, recognize and track cycle on top of an ARCompatLayout, which reports every
 * rendered frame to onDraw. When section is ready, the next frame is stored and posted to the
 * process thread, converted from NV21 to a bitmap, scaled to a height of 340 and handed to
 * onCloudDetection on TaskExecutor. onLoadSuccess switches to tracking, while onLoadFail re-arms
 * capture. During tracking the StateMachine decides when a loss has timed out, and then
 * onLoseTarget runs on the UI thread and capture is armed again. Subclasses assign arLayout and
 * call setup before onResume, and override the empty hooks.
 */
package com.telrevex.core.ar.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import task.Task;

import cn.easyar.Engine;
import cn.easyar.Image;

import com.telrevex.core.ar.ARCompatListener;
import com.telrevex.core.ar.StateMachine;
import com.telrevex.core.ar.model.AROutput;
import com.telrevex.core.ar.widget.ARCompatLayout;
import com.telrevex.core.ar.widget.ARCompatVideoNode;
import com.telrevex.foundation.thread.SimpleThread;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.image.YUVUtils;
import com.telrevex.ui.core.fragment.BaseFragment;
import com.async.task.TaskExecutor;

import java.util.concurrent.Callable;

public class ARFragment extends BaseFragment implements ARCompatListener {
    protected ARCompatLayout arLayout;

    protected SimpleThread threadCloud;//云识别线程
    protected SimpleThread threadProcess;//处理线程

    /**
     * section drives capture: SECTION_READY grabs the next drawn frame, SECTION_CLOUD waits for a
     * cloud result, and SECTION_TRACK tracks a loaded target through the state machine.
     */
    final int SECTION_READY = 0;
    final int SECTION_CLOUD = 1;
    final int SECTION_TRACK = 2;

    private AROutput arOutput;
    StateMachine stateMachine;
    /**
     * Starting in SECTION_CLOUD means no frame is captured until onResume calls capture().
     */
    int section = SECTION_CLOUD;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //need a key to init ar
        if (!Engine.initialize(getActivity(), "YOUR_EASYAR_LICENSE_KEY")) {
            // A failed initialization is only logged; the fragment goes on creating its threads.
            Log.e("HelloAR", "Initialization Failed.");
        } else {
            Logger.i("HelloAR!!!!!!!!");
        }

        // Both threads are created once here, started in onResume and stopped in onPause.
        threadCloud = new SimpleThread();
        threadProcess = new SimpleThread("process");
        stateMachine = new StateMachine();
    }


    /**
     * arLayout must already be set. ARCompatLayout.create acts only the first time, so repeated
     * calls keep the first listener.
     */
    public void setup() {
        //需要给arLayout传递一个arListener
        //override onCloudDetection onFindTarget
        arLayout.create(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Engine.onResume();
        arLayout.start();
        threadCloud.start();
        threadProcess.start();
        // Arms capture on every resume, so the first frame drawn afterwards is sent for
        // recognition.
        capture();
    }

    @Override
    public void onPause() {
        try {
            Engine.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        arLayout.end();
        super.onPause();
        // Drops any capture still queued on the process thread's handler before that thread is
        // stopped.
        threadProcess.getHandler().removeCallbacks(runnableCapture);
        threadProcess.stop();
        threadCloud.stop();
    }

    protected void capture() {
        section = SECTION_READY;
        Logger.i("截图");
    }

    @Override
    public void onDraw(AROutput out, boolean isTracked) {
        //fragment不可见则忽视
        if (isHidden() || isDetached() || isRemoving())
            return;
        // section becomes SECTION_CLOUD before the frame is posted, so later frames in the same
        // cycle start no second capture. Frames arriving in SECTION_CLOUD match no case and are
        // ignored.
        switch (section) {
            case SECTION_READY:
                section = SECTION_CLOUD;
                startCapture(out);
                break;
            case SECTION_TRACK:
                stateMachine.update(isTracked);
                if (stateMachine.getState() == StateMachine.TIME_OUT) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoseTarget();
                        }
                    });
                    // Switching back to SECTION_READY ends tracking; the next drawn frame starts a
                    // new recognition.
                    capture();
                }
                break;
        }
    }


    public Runnable runnableCapture = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            // Reads the frame that startCapture stored in arOutput.
            Bitmap src = convert(arOutput);
            // A frame that is not NV21 gives no picture: capture is armed again for the next one.
            if (src == null) {
                capture();
                return;
            }
            // Checked between the slow steps. Returning here leaves section at SECTION_CLOUD until
            // onResume calls capture() again.
            if (isPause())
                return;
            Bitmap bitmap = process(src);
            if (isPause())
                return;
            // onCloudDetection runs on an executor thread, not on the UI thread or the process
            // thread.
            TaskExecutor.getInstance().submit(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    onCloudDetection(bitmap);
                    return null;
                }
            });
            Logger.i(System.currentTimeMillis() - time + "：总耗时");
        }

        private Bitmap convert(AROutput out) {
            Bitmap bm = null;
            byte[] bytes = out.getBytes();
            int width = out.getWidth();
            int height = out.getHeight();
            // Only NV21 frames are decoded; any other format returns null.
            if (out.getFormat() == Image.FORMAT_NV21) {
                int[] argb8888 = YUVUtils.convertYUV420_NV21toRGB8888(bytes, width, height);
                bm = Bitmap.createBitmap(argb8888, width, height, Bitmap.Config.ARGB_8888);

                if (bm != null) {
                    Log.i(TAG, "frame bm: " + bm.getWidth() + "x" + bm.getHeight());
                }
            }
            return bm;
        }

        //将图片缩放至高340
        private Bitmap process(Bitmap src) {
            int imgSideSize = 340;
            // Example: a 640x480 frame gives a ratio of 340/480 ≈ 0.708 and a width of (int)453.3
            // = 453, so the output is 453x340.
            float ratio = 1f * imgSideSize / src.getHeight();
            int width = (int) (ratio * src.getWidth());
            return Bitmap.createScaledBitmap(src, width, imgSideSize, true);
        }
    };

    private void startCapture(AROutput output) {
        this.arOutput = output;
        // Conversion and scaling run on the process thread, keeping them off the thread that calls
        // onDraw.
        threadProcess.post(runnableCapture);
    }


    /**
     * 截图已处理，可用于云识别
     */
    public void onCloudDetection(Bitmap bitmap) {
    }

    /**
     * 目标加载成功后会调用此方法
     */
    public void onFindTarget() {
    }

    /**
     * 目标丢失超时
     */
    public void onLoseTarget() {
    }

    /**
     * 目标加载失败，等待下一次识别
     */
    public void onWaitPrompt() {

    }

    @Override
    public void onLoadSuccess() {
        // Resets before entering SECTION_TRACK so the loss timer starts now; a stale
        // firstLostTimeMs could report TIME_OUT on the first untracked frame.
        stateMachine.reset();
        section = SECTION_TRACK;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onFindTarget is posted to the UI thread because load callbacks can arrive on
                // another thread.
                onFindTarget();
            }
        });
    }

    @Override
    public void onLoadFail() {
        // Re-arms capture first, so the next frame is grabbed even before the UI prompt runs.
        capture();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onWaitPrompt();
            }
        });
    }

    @Override
    public void onTargetAdded(ARCompatVideoNode node, int index) {

    }

    @Override
    public void onTargetClick(ARCompatVideoNode node) {

    }
}
