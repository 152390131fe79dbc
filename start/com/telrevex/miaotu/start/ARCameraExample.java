/*
 * Runs the ARCamera component as a uni-app page would use it, with a plain Activity as host.
 * create builds and shows the view, dataList shapes the contents the page binds, and run feeds
 * them in. run then lets the host settle and asks for a photo.
 */
package com.telrevex.miaotu.start;

import android.app.Activity;

import com.telrevex.core.ar.ARCamera;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import static org.robolectric.Shadows.shadowOf;

/**
 * The uni-app host's part for the ARCamera component, and no more: it creates the component in an
 * activity, shows its view, sets a data list of contents the API server stand-in serves, and calls
 * takePhoto. The AR engine's licence check refuses, so the camera gives no frame and takePhoto
 * answers nothing here. Run with:
 * mvn -q -B test -Dtest=ARCameraExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ARCameraExample {

    public static ARCamera create(Activity activity) {
        // Order matters here: the host view exists only after createView, and it is put on screen
        // before onActivityResume.
        ARCamera camera = new ARCamera(new UniSDKInstance(activity), null, new AbsComponentData());
        camera.createView();
        activity.setContentView(camera.getHostView());
        camera.onActivityResume();
        return camera;
    }

    /** The dataList property as the page binds it: each content's pathname, key image and video. */
    public static List<Map<String, String>> dataList(String... pathnames) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String pathname : pathnames) {
            Map<String, String> content = new HashMap<>();
            content.put("pathname", pathname);
            // Both URLs sit under ApiUrl.FILES in the content's own folder, so c2 gives
            // .../c2/image.jpg and .../c2/video.mp4.
            content.put("imgsrc", ApiUrl.FILES + pathname + "/image.jpg");
            content.put("videosrc", ApiUrl.FILES + pathname + "/video.mp4");
            list.add(content);
        }
        return list;
    }

    @Test
    public void run() throws Exception {
        ApiServer.ensureStarted();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ARCamera camera = create(activity);
        camera.setDataList(dataList("c1", "c2"));
        // Thirty rounds of 100 ms real sleep plus 100 ms of looper time give background loading
        // about three seconds, and they run whatever that loading posts to the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The callback only prints; with no camera frame it may never be called, so the run ends
        // without waiting for it.
        camera.takePhoto(data -> System.out.println("== takePhoto: " + data));
        System.out.println("== component: " + camera.getHostView().getClass().getName() + ", data list set, takePhoto called");
    }
}
