/*
 * Starts the app under Robolectric with native graphics, from its own launcher activity through to
 * the watch face. The launcher activity is read from the package's launch intent, started and left
 * to settle; its visible texts are printed and its screen is saved as an image. The watch face
 * service then creates a 400 by 400 engine, which is made visible and given a moment to draw
 * before its screen is saved too. Both images go under target/, which must already exist.
 */
package com.evbetor.watch.faces.android.wear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start, not a test: runs the phone app and the watch face as a device would.
 * mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest's launch intent, so the start follows
        // whatever activity the manifest names; asSubclass throws at once if that class is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the posted main-thread work lays the window out, and createBitmap below needs a
        // width and height above zero.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        printTexts(screen);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "target/main_activity.png");

        AnalogFaceService service = Robolectric.setupService(AnalogFaceService.class);
        android.support.wearable.watchface.CanvasWatchFaceService.Engine engine = service.createEngine(400, 400, true);
        engine.setVisible(true);
        // Moving the looper clock on 100 ms lets the engine's queued draw run before its screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        save(engine.getScreen(), "target/watch_face.png");
        System.out.println("Saved target/main_activity.png and target/watch_face.png");
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE stops the walk for its whole subtree,
     * so texts inside hidden parents are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
