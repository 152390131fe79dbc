/*
 * Shared setup for the screen tests. prepare resets the server connection, the host's frame clock
 * and media, and the signed-in state. signIn logs in straight through the API, while
 * signInOnScreen goes through the app's own sign-in screen. launch and tapRow drive activities and
 * lists as a device would. Call prepare before the others, since both sign-in paths need the
 * server started.
 */
package com.telrevex.miaotu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.net.HttpResult2;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.config.api.UserApi;
import com.telrevex.miaotu.controller.user.AuthActivity;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the screen tests share: the API server stand-in, a signed-in user, and an activity launched
 * as a device launches it.
 */
public final class Session {
    /**
     * Starts the server; the host's frames wait for the clock (an endless chain of view animations
     * would otherwise run without end inside one idle) and it plays any media as ten seconds long.
     */
    public static void prepare() throws Exception {
        ApiServer.ensureStarted();
        // Drops the static queue HttpQueue holds, so a test does not reuse the one an earlier test
        // left behind.
        HttpQueue.mHttpQueue = null;
        ShadowChoreographer.setPaused(true);
        // The second MediaInfo argument is the preparation delay; 0 lets prepare complete at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Clearing the user and overwriting the saved token makes every test start signed out.
        UserManager.getInstance().setUser(null);
        SharePreUtils.write(PrefKeys.TOKEN, "");
    }

    /**
     * Logs in synchronously through the LOGIN endpoint without any screen, then saves the token
     * and sets the user as the sign-in screen does. The result is parsed without looking at its
     * code, so the credentials must be ones the server accepts.
     */
    public static User signIn(String account, String password) {
        ApiRequest request = new ApiRequest(UserApi.LOGIN);
        request.add("account", account);
        request.add("password", password);
        HttpResult2 result = HttpQueue.inst().startSync(request);
        User user = JSONUtils.fromJson(result.getData(), User.class);
        SharePreUtils.write(PrefKeys.TOKEN, user.getToken());
        UserManager.getInstance().setUser(user);
        return user;
    }

    /**
     * Fills in the app's sign-in screen and taps its button; a success saves user and token and closes it.
     */
    public static AuthActivity signInOnScreen(String account, String password) {
        AuthActivity activity = Robolectric.setupActivity(AuthActivity.class);
        ((EditText) activity.findViewById(R.id.edtAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.clickLogin(null);
        return activity;
    }

    /**
     * Launches the activity of the intent; one that finishes in onCreate is neither started nor resumed.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // The activity is returned either way, so callers check isFinishing to tell a screen that
        // closed itself.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    /**
     * Lays the list out and taps its row.
     */
    public static void tapRow(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out. At 720×1280 only
        // the rows that fit in that area get one, so position must be among them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
