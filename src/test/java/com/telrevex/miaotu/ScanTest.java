/*
 * Drives the camera-permission router and ScanActivity by hand. scan stores the wanted mode in
 * preferences before launching, session digs out the AR session of the activity's layout, and
 * frame turns a picture file into an NV21 camera frame that tests push into that session with
 * update. Mode 1 opens the detection fragment and mode 0 the recognition one, and switching writes
 * the new mode and restarts the screen. Frames are fed one at a time, so each test waits on the
 * view it expects to change.
 */
package com.telrevex.miaotu;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.telrevex.Await;
import com.telrevex.core.ar.ARCompatSession;
import com.telrevex.core.ar.widget.ARCompatLayout;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.controller.content.WebActivity;
import com.telrevex.miaotu.controller.home.TextExtractionActivity;
import com.telrevex.miaotu.controller.make.MakeActivity;
import com.telrevex.miaotu.controller.mine.AlbumPullActivity;
import com.telrevex.miaotu.controller.scan.DetectionFragment;
import com.telrevex.miaotu.controller.scan.PermissionActivity;
import com.telrevex.miaotu.controller.scan.RecognitionFragment;
import com.telrevex.miaotu.controller.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.easyar.Buffer;
import cn.easyar.Frame;
import cn.easyar.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission router, the scan screen and its two modes, driven by camera frames the tests give
 * (the AR engine's licence check refuses, so its camera gives none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Session.prepare();
    }

    /** An NV21 camera frame of the picture file, or a blank one for null. */
    static Frame frame(String picture) {
        // For null, a 320×320 frame holding nothing but the fill value is made.
        Bitmap bitmap = picture == null ? null : BitmapFactory.decodeFile(picture);
        // Each side is rounded down to even with & ~1, since NV21 stores one chroma pair per 2×2
        // block: a 201×150 picture gives a 200×150 frame.
        int w = bitmap == null ? 320 : bitmap.getWidth() & ~1, h = bitmap == null ? 320 : bitmap.getHeight() & ~1;
        // A w×h luma plane plus half as many chroma bytes, so 320×320 needs 153600 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is the neutral chroma value, which keeps the picture gray. For a blank frame it also
        // fills the whole luma plane.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h && bitmap != null; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                // Luma is the weighted sum 0.299R + 0.587G + 0.114B in integer thousandths: pure
                // red gives 299×255/1000 = 76.
                nv21[y * w + x] = (byte) ((299 * (c >> 16 & 0xff) + 587 * (c >> 8 & 0xff) + 114 * (c & 0xff)) / 1000);
            }
        }
        return new Frame(Collections.singletonList(new Image(Buffer.wrap(nv21), Image.FORMAT_NV21, w, h)));
    }

    private ScanActivity scan(int mode) {
        // The mode must be saved before the launch, since it decides the fragment the screen opens
        // with.
        SharePreUtils.write(PrefKeys.SCAN_MODE, mode);
        return Session.launch(ScanActivity.class, new Intent(app, ScanActivity.class));
    }

    private static ARCompatSession session(ScanActivity activity) {
        return ((ARCompatLayout) activity.findViewById(R.id.arLayout)).getSceneView().getSession();
    }

    @Test
    public void routerOpensEachTarget() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // screens and targets are paired by index: each target must start the screen at the same
        // place and finish the router.
        Class<?>[] screens = {ScanActivity.class, TextExtractionActivity.class, MakeActivity.class, AlbumPullActivity.class};
        String[] targets = {PermissionActivity.TARGET_SCAN, PermissionActivity.TARGET_TEXT_EXTRACTION, PermissionActivity.TARGET_MAKE, PermissionActivity.TARGET_TO_ALBUM_PULL};
        for (int i = 0; i < targets.length; i++) {
            PermissionActivity router = Session.launch(PermissionActivity.class, new Intent(app, PermissionActivity.class).putExtra("to", targets[i]));
            assertEquals(screens[i].getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
            assertTrue(router.isFinishing());
        }
        // Without a to extra, the router only toasts an unknown error.
        Session.launch(PermissionActivity.class, new Intent(app, PermissionActivity.class));
        assertEquals("发生未知错误", ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity denied = Session.launch(PermissionActivity.class, new Intent(app, PermissionActivity.class).putExtra("to", PermissionActivity.TARGET_SCAN));
        Intent ask = shadowOf(denied).getNextStartedActivity();
        com.yanzhenjie.permission.PermissionRequestActivity host = org.robolectric.Robolectric.buildActivity(com.yanzhenjie.permission.PermissionRequestActivity.class, ask).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED. After that denial the router sends the user to
        // the app's system settings page.
        host.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied).getNextStartedActivity().getAction());
    }

    @Test
    public void modeToggleIsSavedAndReopensWithoutIntro() {
        ScanActivity detection = scan(1);
        assertTrue(detection.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof DetectionFragment);
        assertEquals(View.VISIBLE, detection.findViewById(R.id.vMask).getVisibility());
        // Switching to recognition saves mode 0, finishes this screen and starts a fresh one with
        // showAnimation false, so the intro mask stays hidden.
        detection.clickRecognition(null);
        assertEquals(0, SharePreUtils.read(PrefKeys.SCAN_MODE, 1));
        assertTrue(detection.isFinishing());
        Intent again = shadowOf(detection).getNextStartedActivity();
        assertFalse(again.getBooleanExtra("showAnimation", true));
        ScanActivity recognition = Session.launch(ScanActivity.class, again);
        assertTrue(recognition.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof RecognitionFragment);
        assertEquals(View.GONE, recognition.findViewById(R.id.vMask).getVisibility());
        recognition.clickQuestion(null);
        // The help fragment is added asynchronously, so the test waits for it by its tag.
        Await.until(() -> recognition.getSupportFragmentManager().findFragmentByTag("r_q") != null);
    }

    @Test
    public void knownTargetIsLoadedPlayedAndLost() throws Exception {
        ScanActivity activity = scan(0);
        ARCompatSession session = session(activity);
        View scanLine = activity.findViewById(R.id.scanView);
        Frame target = frame("stubs/com/telrevex/server/files/c1/image.jpg");
        // The first frame of c1's image starts loading its content, and the scan line hides once
        // it is found. The next frame of the same target then shows the video node named after the
        // content.
        session.update(target);
        Await.until(() -> scanLine.getVisibility() == View.GONE);
        assertEquals(View.GONE, scanLine.getVisibility());
        session.update(target);
        assertEquals("c1", session.getVideoNode().getName());
        // out of sight for over 2 s, a new capture is armed and the scan line runs again
        session.update(frame(null));
        // Sleeping 2100 ms puts the two blank frames more than 2 s apart, just past the limit.
        Thread.sleep(2100);
        session.update(frame(null));
        Await.until(() -> scanLine.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, scanLine.getVisibility());
        assertEquals(null, session.getVideoNode());
    }

    @Test
    public void detectedEntryShowsItsPop() {
        ScanActivity activity = scan(1);
        // a frame in another format than NV21 gives no picture; the frames after it are looked up
        session(activity).update(new Frame(Collections.singletonList(new Image(Buffer.wrap(new byte[320 * 320 * 4]), 1, 320, 320))));
        View pop = activity.findViewById(R.id.popView);
        // A fresh frame of e1's picture is pushed on every poll, since the lookup runs off
        // arriving frames, until the pop shows.
        Await.until(() -> {
            session(activity).update(frame("stubs/com/telrevex/server/files/e1/picture.jpg"));
            return pop.getVisibility() == View.VISIBLE;
        });
        assertTrue(((TextView) activity.findViewById(R.id.tvSummary)).getText().toString().startsWith("咖啡树的种子"));
        // Tapping the pop opens the entry's web page with extras, and closing hides the pop again.
        activity.clickPop(pop);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertNotNull(page.getExtras());
        activity.clickClose(null);
        assertEquals(View.GONE, pop.getVisibility());
    }
}
