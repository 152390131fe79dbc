/*
 * Hosts an EasyAR image-tracking scene as a uni-app component. The constructor starts the engine
 * and fixes local paths, and the host view's session reports events back to this object. The
 * dataList property downloads each target image and loads the session with a JSON image list. When
 * a target is recognised, onTargetAdded streams the video URL stored under its name, and takePhoto
 * saves the current frame and returns its path to JavaScript.
 */
package com.telrevex.core.ar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.easyar.Engine;
import cn.easyar.Frame;

import com.alibaba.fastjson.JSON;
import com.telrevex.core.ar.model.ARData;
import com.telrevex.core.ar.model.ARFrame;
import com.telrevex.core.ar.model.ARImage;
import com.telrevex.core.ar.model.AROutput;
import com.telrevex.core.ar.model.Content;
import com.telrevex.core.ar.widget.ARCompatSceneView;
import com.telrevex.core.ar.widget.ARCompatVideoNode;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARCamera extends UniComponent<ARCompatSceneView> implements ARCompatListener {

    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each content pathname to its video URL. It is rebuilt on every dataList update and read
     * when a target appears, so a duplicate pathname keeps only the last video URL.
     */
    private HashMap<String, String> index = new HashMap<>();
    private String tempKeysDirPath = "";
    private String tempImagePath = "";

    public ARCamera(UniSDKInstance uniSDKInstance, AbsVContainer parent, AbsComponentData componentData) {
        super(uniSDKInstance, parent, componentData);
        // The cast assumes the component's context is an Activity; a failed initialization is only
        // logged, and construction continues.
        if (!Engine.initialize((Activity) getContext(), "YOUR_EASYAR_LICENSE_KEY")) {
            Log.e("HelloAR", "Initialization Failed.");
        } else {
            Log.i("HelloAR", "HelloAR!!!!!!!!");
        }
        // The keys directory holds one subfolder per pathname with its downloaded image; the photo
        // path is a single file that every takePhoto call overwrites.
        String diskFileDir = Utils.getDiskFileDir(getContext());
        tempKeysDirPath = diskFileDir + File.separator + "keys";
        tempImagePath = diskFileDir + File.separator + "temp" + File.separator + "image.jpg";
    }

    @Override
    protected ARCompatSceneView initComponentHostView(Context context) {
        Log.i("HelloAR", "initComponentHostView");
        ARCompatSceneView view = new ARCompatSceneView(context);
        // Registering this component as the session's listener is what routes target and load
        // events back to onTargetAdded and the load callbacks.
        view.getSession().setListener(this);
        return view;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        Log.i("HelloAR", "onActivityResume!!!!!!!!");
        Engine.onResume();
    }

    @Override
    public void onActivityPause() {
        // The engine is paused before the superclass pause, mirroring onActivityResume, which
        // resumes it after; a failure here is only printed, so the superclass call still runs.
        try {
            Engine.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("HelloAR", "onActivityPause!!!!!!!!");
        super.onActivityPause();
    }

    public void restartEngine() {
        Log.i("HelloAR", "restartEngine-EngineonPause!!!!!!!!");
        // Each step has its own try, so a failure in one still lets the rest run; the order pauses
        // the engine then the view, and resumes the engine before the view.
        try {
            Engine.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("HelloAR", "restartEngine-getHostViewonPause!!!!!!!!");
        try {
            getHostView().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("HelloAR", "restartEngine-EngineononResume!!!!!!!");
        try {
            Engine.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("HelloAR", "restartEngine-getHostViewonResume!!!!!!!");
        try {
            getHostView().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniComponentProp(name = "dataList")
    public synchronized void setDataList(final List dataList) {
        // Work runs on a new thread because every image is downloaded synchronously before the
        // session is loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("HelloAR", "setDataList");
                if (index == null) {
                    index = new HashMap<>();
                }
                if (index != null) {
                    index.clear();
                }
                // Null or empty input loads an empty target list, so previously tracked targets
                // are dropped.
                if (dataList == null || dataList.isEmpty()) {
                    Log.i("HelloAR", "data为空");
                    getHostView().getSession().run("[]");
                    return;
                }
                Log.i("HelloAR", JSON.toJSONString(dataList));
                List<Content> array = JSON.parseArray(JSON.toJSONString(dataList), Content.class);
                Log.i("HelloAR", "开始索引");

                for (Content content : array) {
                    if (index != null) {
                        index.put(content.getPathname(), content.getVideosrc());
                    }

                    content.setLocalpath(tempKeysDirPath + File.separator + content.getPathname());
                    content.setLocalsrc(tempKeysDirPath + File.separator + content.getPathname() + File.separator + "image@key.jpg");
                    Utils.downloadFromUrl(content.getImgsrc(), content.getLocalsrc());
                }
                Log.i("HelloAR", "全部下载完毕");

                Log.i("HelloAR", "开始构建加载数据");

                List<ARImage> images = new ArrayList<>();
                for (Content content : array) {
                    ARImage image = new ARImage();
                    image.setName(content.getPathname());
                    image.setImage(content.getLocalsrc());
                    images.add(image);
                }
                //构建完成
                final ARData arData = new ARData();
                arData.setImages(images);
                Log.i("HelloAR", "构建完毕");
                // Session loading is posted to the main thread with a 2000 ms delay rather than
                // run from the download thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("HelloAR", "开始加载");
                        getHostView().getSession().run(JSON.toJSONString(arData));
                        Log.i("HelloAR", "加载完毕");
                    }
                }, 2000L);
            }
        }).start();
    }

    @UniJSMethod(uiThread = true)
    public void takePhoto(final UniJSCallback callback) {
        // Each early return leaves the callback uninvoked, so JavaScript gets no reply when no
        // frame, output or bitmap is available.
        if (callback == null)
            return;

        Frame frame = getHostView().getSession().frame();

        if (frame == null)
            return;

        ARFrame screenFrame = new ARFrame(frame);

        AROutput arOutput = screenFrame.outputAR();

        if (arOutput == null)
            return;

        Bitmap bitmap = arOutput.getBitmap();

        if (bitmap == null)
            return;


        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The callback is posted to the host view so JavaScript receives the path on the UI thread
        // after the bitmap is saved; a zero-sized bitmap only logs a failure.
        if (width > 0 && height > 0) {
            Utils.saveBitmap(bitmap, tempImagePath);
            getHostView().post(new Runnable() {
                @Override
                public void run() {
                    Map data = new HashMap();
                    data.put("tempImagePath", tempImagePath);
                    callback.invoke(data);
                }
            });
            Log.e("HelloAR", "截图成功");
        } else {
            Log.e("HelloAR", "截图失败");
        }
    }


    @Override
    public void onLoadSuccess() {
        Log.i("HelloAR", "onLoadSuccess!!!!!!!!");
    }

    @Override
    public void onLoadFail() {
        Log.i("HelloAR", "onLoadFail!!!!!!!!");
    }

    @Override
    public void onDraw(AROutput arOutput, boolean isTracking) {
    }

    @Override
    public void onTargetAdded(ARCompatVideoNode videoNode, int targetID) {
        Log.i("HelloAR", "onTargetAdded!!!!!!!!");
        Log.i("HelloAR", JSON.toJSONString(index));
        Log.i("HelloAR", videoNode.getName());
        // A target whose name was not registered by setDataList gets no video; targetID is passed
        // through so the node can tie the stream to that target.
        if (index != null && index.containsKey(videoNode.getName())) {
            videoNode.openStreamingVideo(index.get(videoNode.getName()), targetID);
        }
    }
}
