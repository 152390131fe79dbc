/*
 * Exercises the content player and the image-match screen end to end under Robolectric, with
 * Session.prepare run before each test. Player tests go through play, which launches
 * PlayerActivity from a bare activity and waits for the owner's alias before asserting. Like
 * checks read the server's state through likedOnServer rather than the button. Image-match tests
 * go through match, which answers the album picker with one path and then waits for the player to
 * open or the start button to return.
 */
package com.telrevex.miaotu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.like.LikeButton;
import com.telrevex.Await;
import com.telrevex.foundation.cache.VideoCacheManager;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.controller.home.ImageMatchActivity;
import com.telrevex.miaotu.controller.user.LoginActivity;
import com.telrevex.miaotu.controller.user.ProfileInfoActivity;
import com.telrevex.miaotu.entity.content.Content;
import com.telrevex.miaotu.net.request.ApiRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a content and matching an image against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Session.prepare();
    }

    /**
     * Starts the player 2000 ms into the content and relaunches the captured intent through
     * Session so the activity runs fully. It returns only once tvUserAlias has text, the sign that
     * the content info has been shown.
     */
    private PlayerActivity play(String pathname) {
        Activity from = Robolectric.setupActivity(Activity.class);
        PlayerActivity.launchAtPosition(from, pathname, 2000);
        PlayerActivity activity = Session.launch(PlayerActivity.class, shadowOf(from).getNextStartedActivity());
        TextView owner = activity.findViewById(R.id.tvUserAlias);
        Await.until(() -> owner.length() > 0);
        return activity;
    }

    /**
     * Asks the server directly with a blocking INFO request for the pathname and reads isLiked
     * from the parsed Content, so the like tests see the saved state and not just the button's.
     */
    private boolean likedOnServer(String pathname) {
        ApiRequest request = new ApiRequest(ContentApi.INFO);
        request.add("pathname", pathname);
        return JSONUtils.fromJson(HttpQueue.inst().startSync(request).getData(), Content.class).isLiked();
    }

    @Test
    public void contentPlaysWithItsInfo() {
        PlayerActivity activity = play("c2");
        assertEquals("@coffee", ((TextView) activity.findViewById(R.id.tvUserAlias)).getText().toString());
        assertEquals("coffee创建于2026-11-20", ((TextView) activity.findViewById(R.id.tvCreatePrint)).getText().toString());
        // No one is signed in here, so the login button shows, and the last step checks that it
        // opens LoginActivity for a result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        // from 2 s of 10 s, the bar and the time left follow the video
        Await.until(() -> ((TextView) activity.findViewById(R.id.tvTime)).length() > 0);
        TextView time = activity.findViewById(R.id.tvTime);
        // Ten seconds long and started at 2000 ms, the clip shows 10 - 2 = 8 seconds left as
        // 00:08.
        assertEquals("00:08", time.getText().toString());
        // Called with a null view, clickCtrl pauses the video that was playing.
        activity.clickCtrl(null);
        assertFalse(((com.sprylab.android.widget.TextureVideoView) activity.findViewById(R.id.videoView)).isPlaying());
        activity.clickUser(null);
        Intent owner = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileInfoActivity.class.getName(), owner.getComponent().getClassName());
        // The intent to the owner's profile carries the owner's id, which is 2 for c2; 0 would
        // only be the default for a missing extra.
        assertEquals(2, owner.getIntExtra("user_id", 0));
        activity.clickLogin(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void likeAndUnlikeReachTheServer() {
        // Signing in first hides the login button and lets the like requests reach the server
        // under that account.
        Session.signIn("demo", "123456");
        PlayerActivity activity = play("c1");
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogin).getVisibility());
        LikeButton like = activity.findViewById(R.id.lvPlayerLike);
        assertFalse(like.isLiked());
        like.performClick();
        // The like request is asynchronous, so the server is polled until it reports the change.
        // The second click must undo it.
        Await.until(() -> likedOnServer("c1"));
        assertTrue(likedOnServer("c1"));
        like.performClick();
        Await.until(() -> !likedOnServer("c1"));
        assertFalse(likedOnServer("c1"));
    }

    @Test
    public void unknownContentToasts() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Launched without a position for a pathname the server has no content for, the player
        // reports the failed request with a toast.
        PlayerActivity.launch(from, "nothing");
        Session.launch(PlayerActivity.class, shadowOf(from).getNextStartedActivity());
        Await.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("请求错误，请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens ImageMatchActivity, taps the album button and answers the picker with a one-path
     * result under the key the picker uses. Right after, the start button is hidden while the
     * match runs.
     */
    private ImageMatchActivity match(File picture) {
        ImageMatchActivity activity = Session.launch(ImageMatchActivity.class, new Intent(app, ImageMatchActivity.class));
        activity.clickAlbum(null);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", picked));
        assertEquals(View.GONE, activity.findViewById(R.id.btnStart).getVisibility());
        return activity;
    }

    @Test
    public void matchedImageOpensThePlayer() throws Exception {
        ImageMatchActivity empty = Session.launch(ImageMatchActivity.class, new Intent(app, ImageMatchActivity.class));
        empty.clickStart(null);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        File picture = new File(app.getCacheDir(), "photo.jpg");
        // The copied picture is c1's own image, so the match must succeed: the screen finishes and
        // opens the player for pathname c1.
        Files.copy(new File("stubs/com/telrevex/server/files/c1/image.jpg").toPath(), picture.toPath());
        ImageMatchActivity activity = match(picture);
        Await.until(activity::isFinishing);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("c1", play.getStringExtra("pathname"));
    }

    @Test
    public void pictureOfNothingKnownShowsTheMessage() throws Exception {
        File picture = new File(app.getCacheDir(), "gray.jpg");
        // A plain gray 200×200 JPEG matches nothing, so the start button reappears, the failure
        // message is toasted and the screen stays open.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageMatchActivity activity = match(picture);
        Await.until(() -> activity.findViewById(R.id.btnStart).getVisibility() == View.VISIBLE);
        assertEquals("没有识别的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoCachePlaysTheFileOnceFetched() {
        String url = ApiUrl.FILES + "c2/image.jpg";
        VideoCacheManager cache = VideoCacheManager.getInstance();
        // Deleting any earlier copy makes the first lookup miss, so getProxyUrl hands back the
        // remote url until the download finishes and the local file's path after it.
        cache.getCacheFile(url).delete();
        assertEquals(url, cache.getProxyUrl(url));
        Await.until(() -> cache.isCached(url));
        assertEquals(cache.getCacheFile(url).getAbsolutePath(), cache.getProxyUrl(url));
        assertTrue(cache.getCacheFile(url).length() > 0);
        // a missing file is never cached
        String missing = ApiUrl.FILES + "none/video.mp4";
        assertEquals(missing, cache.getProxyUrl(missing));
        Await.until(() -> false);
        assertFalse(cache.isCached(missing));
        assertNotEquals(cache.getCacheFile(url), cache.getCacheFile(missing));
    }
}
