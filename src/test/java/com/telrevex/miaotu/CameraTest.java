/*
 * Covers text extraction, target capture and the camera screen in Robolectric activities with
 * native graphics, so Bitmap, Canvas and JPEG compression produce real pixels for the OCR service
 * to read. Extraction starts when a saved JPEG is picked through the album's result intent.
 * Capture starts when JPEG bytes are handed to onPictureTaken. The tests check toasts, view
 * visibility and the fragment tagged extract, and use Await because the work finishes on other
 * threads.
 */
package com.telrevex.miaotu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telrevex.Await;
import com.telrevex.core.av.component.camera.CameraFragment;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.miaotu.controller.home.TextExtractionActivity;
import com.telrevex.miaotu.controller.home.TextResultDialog;
import com.telrevex.miaotu.controller.make.TakeTargetActivity;
import com.telrevex.miaotu.controller.make.VideoCameraActivity;
import com.telrevex.ocr.core.OCRCallback;
import com.telrevex.ocr.core.OCRHandler;
import com.telrevex.server.OcrServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screens and text extraction, with the OCR service stand-in over tesseract.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Session.prepare();
        // Text recognition in these tests goes through this locally started server.
        OcrServer.ensureStarted();
    }

    /** A JPEG picture of the words, black on white, or blank without words. */
    private static byte[] picture(String words) {
        // A 640x200 white canvas with 72 px text on a baseline at y 130, starting 40 px in; an
        // empty string leaves the picture blank.
        Bitmap bitmap = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(72);
        new Canvas(bitmap).drawText(words, 40, 130, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps the letter edges sharp enough for recognition.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * Writes the picture to the cache dir, opens the screen and taps album. It then answers the
     * album request with the file's path under the album library's result key, as if the user had
     * picked it. The controller is returned so callers can drive the lifecycle further.
     */
    private ActivityController<TextExtractionActivity> extract(String words) throws Exception {
        File file = new File(app.getCacheDir(), "words.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture(words));
        }
        ActivityController<TextExtractionActivity> controller = Robolectric.buildActivity(TextExtractionActivity.class, new Intent(app, TextExtractionActivity.class)).setup();
        TextExtractionActivity activity = controller.get();
        activity.clickAlbum(null);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getPath());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", picked));
        // The album button hides as soon as the picture is accepted, before recognition ends.
        assertEquals(View.GONE, activity.findViewById(R.id.btnAlbum).getVisibility());
        return controller;
    }

    @Test
    public void printedWordsComeBackAsText() throws Exception {
        // Counted before the screen starts, so any animator the screen leaves running would show
        // as a difference later.
        int animating = ValueAnimator.getCurrentAnimationsCount();
        TextExtractionActivity activity = extract("SAOBA 2026").get();
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("extract") != null);
        TextResultDialog dialog = (TextResultDialog) activity.getSupportFragmentManager().findFragmentByTag("extract");
        // The recognized text reaches the dialog through its arguments under the key text.
        assertEquals("SAOBA 2026", dialog.getArguments().getString("text"));
        // the hidden loading view's rings stop turning
        assertEquals(animating, ValueAnimator.getCurrentAnimationsCount());
        // closing the dialog resets the screen
        dialog.dismiss();
        Await.until(() -> activity.findViewById(R.id.btnAlbum).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTake).getVisibility());
    }

    @Test
    public void answerThatComesWhileAwayShowsOnReturn() throws Exception {
        // the user leaves while the picture is compressed and recognized, and comes back later
        ActivityController<TextExtractionActivity> controller = extract("SAOBA 2026").pause().stop();
        // A fixed wait of about 5 s while the screen is stopped, long enough for compression and
        // recognition to finish in the background.
        Await.until(() -> false);
        TextExtractionActivity activity = controller.restart().resume().get();
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("extract") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("extract"));
        // After resume the result dialog is present and the loading view is hidden, so the answer
        // that came while the screen was stopped was not lost.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void blankPictureOrCancelledPickToasts() throws Exception {
        TextExtractionActivity activity = extract("").get();
        // A blank picture gives a toast instead of the dialog, and the album button shows again.
        Await.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("没有识别到文字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAlbum).getVisibility());
        activity.clickAlbum(null);
        // A cancelled pick comes back with a null data intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void croppedTargetLandsAsImageJpg() {
        // The pathname extra names the subfolder of ROOT_DIR that the target picture is saved to.
        TakeTargetActivity activity = Session.launch(TakeTargetActivity.class, new Intent(app, TakeTargetActivity.class).putExtra("pathname", "session1"));
        // the host's camera gives an empty picture: the capture fails and the camera comes back
        activity.clickTake(null);
        Await.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("拍照失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTake).getVisibility());
        // a picture handed over as the host hands it
        activity.clickTake(null);
        // The second tap starts a new capture, and the JPEG bytes are then delivered straight to
        // the picture callback with a null camera.
        activity.onPictureTaken(picture("TARGET"), null);
        // Submit shows, with the preview, once the picture has been processed.
        Await.until(() -> activity.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPreview).getVisibility());
        activity.clickSubmit(null);
        // The saved file exists by the time the activity is finishing.
        Await.until(activity::isFinishing);
        File saved = new File(DisplayConstants.ROOT_DIR + "/session1/image.jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void targetThatCannotBeSavedKeepsTheScreen() throws Exception {
        // a file stands where the session folder should be, so the picture cannot be written
        new File(DisplayConstants.ROOT_DIR).mkdirs();
        // An empty file named blocked sits where the session folder should be created.
        new File(DisplayConstants.ROOT_DIR + "/blocked").createNewFile();
        TakeTargetActivity activity = Session.launch(TakeTargetActivity.class, new Intent(app, TakeTargetActivity.class).putExtra("pathname", "blocked"));
        activity.clickTake(null);
        // The failed capture from the host camera is waited out first, as in the test above,
        // before the bytes are delivered.
        Await.until(() -> ShadowToast.shownToastCount() > 0);
        activity.onPictureTaken(picture("TARGET"), null);
        Await.until(() -> activity.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        activity.clickSubmit(null);
        Await.until(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The latest dialog has been closed again after the failed save.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraScreenHostsTheCameraFragment() {
        VideoCameraActivity activity = Session.launch(VideoCameraActivity.class, new Intent(app, VideoCameraActivity.class));
        // Looked up in the platform FragmentManager, so CameraFragment is a platform Fragment and
        // not a support one.
        CameraFragment fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
        assertNotNull(fragment);
        // The preview must already be running right after launch.
        assertTrue(fragment.isPreviewing());
    }

    @Test
    public void ocrOfAMissingPictureIsAnError() {
        final Exception[] error = {null};
        // The path names a file that is never created.
        OCRHandler.recognize(new File(app.getCacheDir(), "none.jpg").getPath(), new OCRCallback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        });
        // onError arrives asynchronously, so the test waits for it.
        Await.until(() -> error[0] != null);
        assertNotNull(error[0]);
    }
}
