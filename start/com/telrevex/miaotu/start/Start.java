/*
 * Launches one chosen activity inside Robolectric for a manual look, driven by system properties
 * and a file. start.user signs in first, start.activity picks the screen, and
 * target/start-extras.txt supplies the intent extras. Sign-in and extras are in place before the
 * activity is created. After launch, the main looper is advanced so posted work settles, and the
 * screen's texts, toasts and started activities are printed. Finally the decor view is drawn into
 * a bitmap.
 */
package com.telrevex.miaotu.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevex.Await;
import com.telrevex.miaotu.Session;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.controller.user.AuthActivity;
import com.telrevex.server.OcrServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of `./run`: starts the API server stand-in, signs a seed account in when asked, launches one activity of the app in its host (Robolectric) with string extras,
 * lets it settle, prints the texts on screen, the toasts and the activities it started, and writes a PNG
 * of the window to target/screen.png. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // the API server, signed out, and the host as the tests set it up
        Session.prepare();
        // Also starts the OCR server, which Session.prepare does not.
        OcrServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // --user account:password signs in first on the app's own sign-in screen, which saves user and token
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            int colon = user.indexOf(':');
            // Splits at the first colon: demo:123456 gives demo and 123456, and a:b:c gives a and
            // b:c. A value with no colon signs in with an empty password.
            AuthActivity auth = Session.signInOnScreen(colon < 0 ? user : user.substring(0, colon), colon < 0 ? "" : user.substring(colon + 1));
            Await.until(auth::isFinishing);
            // The wait ends either way, so a screen still open afterwards is reported as a failed
            // sign-in, with the latest toast as the reason.
            if (!auth.isFinishing()) throw new IllegalStateException("sign-in failed: " + ShadowToast.getTextOfLatestToast());
            System.out.println("== signed in: " + UserManager.getInstance().getUser().getNickname());
        }
        Intent intent = new Intent(app, Class.forName(activityName(app, System.getProperty("start.activity", ""))));
        File args = new File("target/start-extras.txt");
        if (args.exists()) {
            for (String line : Files.readAllLines(args.toPath())) {
                // A line with no '=' gives -1, and one starting with '=' gives 0; both fail eq > 0
                // below and are skipped.
                int eq = line.indexOf('=');
                String value = line.substring(eq + 1);
                // whole numbers go in as int extras (user_id and the like), anything else as text
                if (eq > 0 && value.matches("-?\\d{1,9}")) intent.putExtra(line.substring(0, eq), Integer.parseInt(value));
                else if (eq > 0) intent.putExtra(line.substring(0, eq), value);
            }
        }
        // as on a device, an activity that finishes in onCreate is neither started nor resumed
        Activity activity = Session.launch(activityClass(intent), intent);
        // Thirty rounds of 100 ms looper time and 50 ms real sleep give three seconds of posted
        // work and timers, with time for background threads to answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("== activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        System.out.println("== texts on screen:");
        printTexts(root);
        System.out.println("== toasts: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", latest: " + ShadowToast.getTextOfLatestToast() : ""));
        // Each call takes the next started intent off the application's list, so the loop drains
        // it and prints each intent once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("== started: " + started.getComponent() + " " + started.getExtras());
        }
        // Bitmap.createBitmap rejects zero sizes, so a view that was never laid out still yields a
        // 1×1 image.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: target/screen.png (" + width + "x" + height + ")");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, which activityName resolved from the
        // manifest.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * The launcher activity when no name is given, else the declared activity whose class name is the
     * given one or ends with it.
     */
    private static String activityName(Application app, String name) throws PackageManager.NameNotFoundException {
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // resolveActivity finds the activity declared for MAIN with the LAUNCHER category in
            // this package.
            return app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        }
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // A short name matches on the part after a dot, so MakeActivity finds
            // com.telrevex.miaotu.controller.make.MakeActivity; the first match in manifest order
            // wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) return info.name;
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
