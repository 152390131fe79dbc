/*
 * Drives the AR camera component through its example wrapper. setDataList downloads each entry's
 * key image into the keys folder under the disk file dir, and the session loads those images as
 * targets. Frames built from the images are fed to session.update until a video node appears,
 * which shows a target matched. takePhoto answers its callback with a map holding tempImagePath.
 */
package com.telrevex.miaotu;

import android.app.Activity;

import com.telrevex.Await;
import com.telrevex.core.ar.ARCamera;
import com.telrevex.core.ar.ARCompatSession;
import com.telrevex.core.ar.Utils;
import com.telrevex.miaotu.start.ARCameraExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The uni-app ARCamera component as the example drives it; frames come from the test, behind the AR
 * engine's refusing licence check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ARCameraTest {
    private ARCamera camera;
    private ARCompatSession session;
    private String keys;

    @Before
    public void setUp() throws Exception {
        Session.prepare();
        Activity activity = Robolectric.setupActivity(Activity.class);
        camera = ARCameraExample.create(activity);
        session = camera.getHostView().getSession();
        keys = Utils.getDiskFileDir(activity) + "/keys/";
    }

    @Test
    public void dataListReachesTheSessionAndTakePhotoSavesTheFrame() {
        camera.setDataList(ARCameraExample.dataList("c1", "c2"));
        File key = new File(keys + "c1/image@key.jpg");
        Await.until(() -> new File(keys + "c2/image@key.jpg").isFile());
        // By the time c2's key image exists, c1's file must be a non-empty download.
        assertTrue(key.length() > 0);
        // the targets are loaded once the downloads are done
        cn.easyar.Frame keyFrame = ScanTest.frame(key.getPath());
        Await.until(() -> {
            // The same frame is fed again on every round, since a frame sent before the targets
            // finish loading matches nothing.
            session.update(keyFrame);
            return session.getVideoNode() != null;
        });
        assertEquals("c1", session.getVideoNode().getName());

        // A one-element array lets the lambda hand the answer back to the test.
        Object[] answer = {null};
        camera.takePhoto(data -> answer[0] = data);
        Await.until(() -> answer[0] != null);
        String saved = (String) ((Map<?, ?>) answer[0]).get("tempImagePath");
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void emptyListLoadsNoTargetAndNoFrameTakesNoPhoto() {
        Object[] answer = {null};
        camera.takePhoto(data -> answer[0] = data);
        // A condition that never holds makes a fixed wait of about 5 s, giving a photo every
        // chance to arrive while no frame has been fed.
        Await.until(() -> false);
        assertNull(answer[0]);

        camera.setDataList(ARCameraExample.dataList("c1"));
        cn.easyar.Frame c1 = ScanTest.frame("stubs/com/telrevex/server/files/c1/image.jpg");
        Await.until(() -> {
            session.update(c1);
            return session.getVideoNode() != null;
        });
        // an empty list takes the loaded targets away
        camera.setDataList(new ArrayList<>());
        // The fixed wait lets the targets unload before a single update shows that nothing matches
        // any more.
        Await.until(() -> false);
        session.update(c1);
        assertNull(session.getVideoNode());
    }
}
