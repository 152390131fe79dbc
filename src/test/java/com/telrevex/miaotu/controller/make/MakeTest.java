/*
 * Exercises the card-making flow end to end inside Robolectric. It covers MakeActivity publishing
 * to the server, VideoRecordActivity recording and merging segments, VideoCropActivity cutting an
 * album video, and VideoPreviewActivity mixing music. Input media are written with MediaFiles, and
 * each result is judged by reading the produced MP4 back with mp4parser, mostly through seconds.
 * Each test first calls Session.prepare, so the server is up, nobody is signed in and the frame
 * clock moves only when a test advances it.
 */
package com.telrevex.miaotu.controller.make;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telrevex.Await;
import com.telrevex.core.av.support.editor.Media;
import com.telrevex.core.av.support.editor.VideoEditor;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.db.AudioItem;
import com.telrevex.foundation.db.Video;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.MediaFiles;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.Session;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.yanzhenjie.permission.PermissionRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.SampleToChunkBox;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.Track;
import org.mp4parser.tools.Path;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making a card: publishing, recording, cropping and music, with the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeTest {
    /**
     * The application Robolectric created for this test; intents and the permission shadows go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Session.prepare();
    }

    /**
     * Length of a file in seconds, taken as its longest track. A video and audio track of slightly
     * different length count as the longer one, and a file with no tracks gives 0.
     */
    private static double seconds(File file) throws Exception {
        double longest = 0;
        for (Track track : MediaFiles.tracks(file)) longest = Math.max(longest, VideoEditor.duration(track));
        return longest;
    }

    @Test
    public void publishCreatesTheCard() throws Exception {
        // Publishing needs a signed-in user; demo is the account the server knows as user 1, which
        // the card query below asks for.
        Session.signIn("demo", "123456");
        MakeActivity activity = Session.launch(MakeActivity.class, new Intent(app, MakeActivity.class));
        // Publish is tried first with no title, to see the title check. Only then are a one-second
        // product video and an image put into the activity's directory and the title filled in.
        String dir = DisplayConstants.ROOT_DIR + "/" + activity.dirName;
        activity.clickOk(null);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        MediaFiles.mp4(new File(dir, "video@product.mp4"), 1);
        java.nio.file.Files.copy(new File("stubs/com/telrevex/server/files/c2/image.jpg").toPath(), new File(dir, "image.jpg").toPath());
        ((EditText) activity.findViewById(R.id.editTitle)).setText("我的新卡片");
        activity.clickOk(null);
        // Waits until publishing closes the screen; the new card is then looked up on the server
        // by user id.
        Await.until(activity::isFinishing);
        ApiRequest request = new ApiRequest(ContentApi.USER_CARDS);
        request.add("user_id", 1);
        JsonElement cards = HttpQueue.inst().startSync(request).getData();
        assertTrue(cards.toString().contains("我的新卡片"));
    }

    @Test
    public void audioPermissionRoutesTheMakeVideoStep() {
        MakeActivity activity = Session.launch(MakeActivity.class, new Intent(app, MakeActivity.class));
        // With the microphone granted, the click goes straight to the recorder.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.clickMakeVideo(null);
        assertEquals(VideoRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Two denials in a row: the first while the system would still ask again, the second after
        // the user chose not to be asked. After that second one the app gives up and sends the
        // user to its settings page.
        for (boolean askAgain : new boolean[]{true, false}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, askAgain);
            activity.clickMakeVideo(null);
            Intent ask = shadowOf(activity).getNextStartedActivity();
            // The permission library asks from its own activity. Building it from the started
            // intent and answering its request plays the user's refusal in each round.
            PermissionRequestActivity host = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
            host.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        }
        assertEquals("当前无权限，无法录制视频", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Presses the record button and writes the segment file the recorder would have written. It
     * then advances the main looper in 100 ms steps for the given length (2.5 s gives 25 steps)
     * and releases the button.
     */
    private void record(VideoRecordActivity activity, int segment, double seconds) throws Exception {
        View button = activity.findViewById(R.id.btnRecord);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the host's recorder writes no file: the segment is written as it would
        MediaFiles.mp4(new File(activity.recordDir + "video@record_" + segment + ".mp4"), seconds);
        for (int tenth = 0; tenth < seconds * 10; tenth++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void twoSegmentsMergeIntoOnePreview() throws Exception {
        VideoRecordActivity activity = Session.launch(VideoRecordActivity.class, new Intent(app, VideoRecordActivity.class).putExtra("pathname", "rec"));
        record(activity, 0, 1);
        // One second alone keeps OK hidden; after the second segment the total is 1 + 2.5 = 3.5 s
        // and OK shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnOk).getVisibility());
        record(activity, 1, 2.5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnOk).getVisibility());
        activity.clickOk(null);
        Await.until(activity::isFinishing);
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The merged preview lasts the sum of both segments, 3.5 s within 0.1.
        assertEquals(3.5, seconds(new File(DisplayConstants.ROOT_DIR + "/rec/video@preview.mp4")), 0.1);
    }

    @Test
    public void failedMergeBringsTheControlsBack() throws Exception {
        VideoRecordActivity activity = Session.launch(VideoRecordActivity.class, new Intent(app, VideoRecordActivity.class).putExtra("pathname", "broken"));
        record(activity, 0, 4);
        // Removing the first segment after recording makes the merge in clickOk fail.
        new File(activity.recordDir + "video@record_0.mp4").delete();
        activity.clickOk(null);
        // After a failed merge the record button and the add bar come back, the progress dialog is
        // gone and the screen stays open.
        Await.until(() -> activity.findViewById(R.id.btnRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRecord).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addBar).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void albumVideoUnderThreeSecondsIsRefused() {
        // Storage permissions are granted up front so the album click does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoRecordActivity activity = Session.launch(VideoRecordActivity.class, new Intent(app, VideoRecordActivity.class).putExtra("pathname", "pick"));
        activity.clickAlbum(null);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("video") != null);
        VideoSelectDialog videos = (VideoSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("video");
        // The file is never written, so the refusal comes from the 2000 ms the Video carries,
        // below the minimum the toast names.
        videos.onItemClick(0, null, new Video(new File(app.getCacheDir(), "short.mp4").getPath(), "short", 2000));
        assertEquals("时长太短，不得低于3秒", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cropExportsTheChosenRange() throws Exception {
        File source = MediaFiles.mp4(new File(app.getCacheDir(), "long.mp4"), 10);
        File cut = new File(app.getCacheDir(), "cut.mp4");
        // A one-element array lets the anonymous listener set the flag the test polls.
        boolean[] done = {false};
        Media.Clip clip = new Media.Clip(source.getPath());
        // On a 10 s source, setRange(2, 5) yields a 5 s file, as asserted below; the second value
        // acts as a length, not an end time.
        clip.setRange(2, 5);
        VideoEditor.export(clip, new VideoEditor.OutputOption(cut.getPath()), new Media.OnEditListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure() {
            }

            public void onProgress(float progress) {
            }
        });
        Await.until(() -> done[0]);
        assertEquals(5, seconds(cut), 0.1);

        // The host's metadata retriever knows only what is added to it, so the crop screen is told
        // the source lasts 10000 ms.
        ShadowMediaMetadataRetriever.addMetadata(source.getPath(), METADATA_KEY_DURATION, "10000");
        Intent intent = new Intent(app, VideoCropActivity.class).putExtra("pathname", "crop").putExtra("video", new Video(source.getPath(), "long", 10000));
        VideoCropActivity activity = Session.launch(VideoCropActivity.class, intent);
        TextView range = activity.findViewById(R.id.tvCropDuration);
        Await.until(() -> range.length() > 0);
        // With nothing moved, the whole 10 s is selected, and Next turns all of it into the
        // preview.
        assertEquals("已选取10.0s", range.getText().toString());
        java.lang.reflect.Field toast = ToastUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null); // as in a fresh run, no toast was shown before
        activity.clickNext(null);
        Await.until(activity::isFinishing);
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, seconds(new File(DisplayConstants.ROOT_DIR + "/crop/video@preview.mp4")), 0.1);
    }

    /**
     * Walks depth-first in child order, so the bars come back in the order the layout places them;
     * the volume test relies on that order.
     */
    private static void findSeekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) found.add((SeekBar) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findSeekBars(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void musicIsCutAndMixedUnderThePreview() throws Exception {
        // A 3 s preview and an 8 s song: the mix must cut the song down to the preview's length.
        MediaFiles.mp4(new File(DisplayConstants.ROOT_DIR + "/mix/video@preview.mp4"), 3);
        File song = MediaFiles.mp3(new File(app.getCacheDir(), "song.mp3"), 8);
        VideoPreviewActivity activity = Session.launch(VideoPreviewActivity.class, new Intent(app, VideoPreviewActivity.class).putExtra("pathname", "mix"));
        activity.clickMusic(null);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("audio") != null);
        AudioSelectDialog songs = (AudioSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("audio");
        songs.onItemClick(0, null, new AudioItem(song.getPath(), "song", "me", 8000));
        // The cut-music button appears once a song is chosen, which marks the selection as taken.
        Await.until(() -> activity.findViewById(R.id.btnCutMusic).getVisibility() == View.VISIBLE);

        activity.clickVolume(null);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("volume") != null);
        List<SeekBar> bars = new java.util.ArrayList<>();
        findSeekBars(((VolumeDialog) activity.getSupportFragmentManager().findFragmentByTag("volume")).getDialog().getWindow().getDecorView(), bars);
        // Progress 50 and 30 come out as track volumes 0.5 and 0.3, so the first bar sets track 0
        // and the second bar sets the music track.
        bars.get(0).setProgress(50);
        bars.get(1).setProgress(30);

        activity.clickNext(null);
        Await.until(activity::isFinishing);
        List<Track> tracks = MediaFiles.tracks(new File(DisplayConstants.ROOT_DIR + "/mix/video@product.mp4"));
        assertEquals(2, tracks.size());
        assertEquals(0.5, tracks.get(0).getTrackMetaData().getVolume(), 0.01);
        assertEquals(0.3, tracks.get(1).getTrackMetaData().getVolume(), 0.01);
        assertEquals(3, VideoEditor.duration(tracks.get(1)), 0.1);
        // The music track's decoder config, read from its ES descriptor, must carry the object
        // type asserted next.
        ESDescriptorBox esds = ((AudioSampleEntry) tracks.get(1).getSampleEntries().get(0)).getBoxes(ESDescriptorBox.class).get(0);
        assertEquals(0x6B, esds.getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication());
        try (IsoFile product = new IsoFile(DisplayConstants.ROOT_DIR + "/mix/video@product.mp4")) {
            // Every chunk of the second track points at sample description 1, so all music samples
            // share a single sample entry.
            List<SampleToChunkBox> stscs = Path.getPaths(product, "moov/trak/mdia/minf/stbl/stsc");
            for (SampleToChunkBox.Entry entry : stscs.get(1).getEntries()) assertEquals(1, entry.getSampleDescriptionIndex());
        }
    }

    @Test
    public void failedMixClosesTheDialog() {
        // no preview was made, so mixing fails
        VideoPreviewActivity activity = Session.launch(VideoPreviewActivity.class, new Intent(app, VideoPreviewActivity.class).putExtra("pathname", "none"));
        activity.clickNext(null);
        // Waits for any toast, since the failure is reported only by a toast.
        Await.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("处理失败，请重试", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed on failure, and the screen stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
