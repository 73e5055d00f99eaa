/*
 * Robolectric test that starts the app the way the platform would and records its first screen.
 * startApp starts Backend, builds MainActivity through setup, then drains the main looper. host
 * and moduleNames read the React host from the Application. start prints the module names, draws
 * the window and any showing dialog onto one bitmap, and writes it out as a PNG.
 */
package com.lanmetix.kitchen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): the Application from the manifest, then MainActivity, as Android would.
 * Prints the modules React created and saves what MainActivity shows to target/start-screenshot.png.
 * Run alone by the README's start command; the suite starts the app through startApp() too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static MainActivity startApp() {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without idling the main looper, work posted during startup would not yet have run when
        // callers inspect the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static ReactNativeHost host(Activity activity) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    static java.util.Set<String> moduleNames(Activity activity) {
        return host(activity).getModules().keySet();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        MainActivity activity = startApp();
        System.out.println("React modules: " + moduleNames(activity));

        View page = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; if layout left the width or height at
        // zero, createBitmap throws. NATIVE graphics mode makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.draw(canvas);
        Dialog splash = ShadowDialog.getLatestDialog();
        // The splash dialog is drawn on top of the page, onto the same canvas, at its own origin.
        if (splash != null && splash.isShowing()) {
            splash.getWindow().getDecorView().draw(canvas);
        }
        // The path is relative to the working directory. The target directory must already exist,
        // or the stream constructor throws.
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
