/*
 * Checks the analog watch face end to end by reading pixels off the engine's screen bitmap and
 * comparing them with pixels decoded from the face's own drawables. visibleFace starts an engine
 * on a 400x400 round screen; tests then switch visibility or ambient mode, put data items through
 * the Wearable data client, or drive the phone-side PredefinedActivity, and let the main looper
 * run before reading pixels. Where hands are rotated or scaled, near allows a small per-channel
 * difference instead of an exact match. Several tests also draw directly with the renderer from
 * WatchFaceRenderer.getInstance, whose setters change what later frames from it contain.
 */
package com.evbetor.watch.faces.android.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.os.BatteryManager;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.tpas.neon.blue.watch.face.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The watch face's jobs and the rules they rest on. */
public class WatchFaceTest extends TestBase {

    static CanvasWatchFaceService.Engine visibleFace() {
        // Passing true asks for a round screen; the idleFor(100) after setVisible lets the engine
        // draw before callers read getScreen.
        CanvasWatchFaceService.Engine face = Robolectric.setupService(AnalogFaceService.class).createEngine(400, 400, true);
        face.setVisible(true);
        idleFor(100);
        return face;
    }

    static int color(int drawable, int x, int y) {
        // Decodes the drawable on every call and returns one pixel as the expected colour.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(x, y);
    }

    static boolean near(int expected, int actual) {
        // Alpha is ignored and each of red, green and blue may differ by at most 9: 0x102030
        // against 0x192030 passes, 0x1A2030 fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 10
                && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
    }

    /** The pixel r away from the centre of a 400x400 frame, in the direction of a hand at degrees. */
    static int at(Bitmap frame, double degrees, int r) {
        double radians = Math.toRadians(degrees);
        // Angles run clockwise from twelve o'clock and y grows downward, hence the minus on cos:
        // degrees 90 and r 130 give pixel (330, 200), on the three o'clock side.
        return frame.getPixel(200 + (int) Math.round(r * Math.sin(radians)), 200 - (int) Math.round(r * Math.cos(radians)));
    }

    /** Sends one style for a key the way the phone's screens put their data item. */
    static void put(int key, int style, String path) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        // The key name comes from the string resource, so the map key matches the one the face
        // looks up.
        request.getDataMap().putInt(RuntimeEnvironment.getApplication().getString(key), style);
        Wearable.getDataClient(RuntimeEnvironment.getApplication()).putDataItem(request.asPutDataRequest());
        idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls about 5 s (500 rounds of 10 ms plus an idle); the last assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void drawsTheBackgroundAndTheAmbientHandsAtTheTime() {
        CanvasWatchFaceService.Engine face = visibleFace();
        assertEquals(color(R.drawable.watch_bg_1, 5, 5), face.getScreen().getPixel(5, 5));

        Calendar now = Calendar.getInstance();
        face.setAmbient(true);
        idleFor(100);
        Bitmap frame = face.getScreen();
        assertEquals(Color.BLACK, frame.getPixel(5, 5));
        // Six degrees per minute, with seconds as a fraction: at 10:15:30 the minute hand sits at
        // (15 + 0.5) * 6 = 93 degrees.
        double minute = (now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0) * 6;
        // HOUR runs 0 to 11, so at 10:15:30 the hour hand is at 10 * 30 + 93 / 12 = 307.75
        // degrees.
        double hour = now.get(Calendar.HOUR) * 30 + minute / 12;
        int minuteColor = color(R.drawable.min_1_ambient, 100, 40);
        assertTrue(near(minuteColor, at(frame, minute, 130)));
        // Folds the gap between the hands into -180..180; the +540 is needed because Java's %
        // keeps the sign of a negative gap. At 307.75 and 93 the gap 214.75 becomes -145.25, so
        // not covered; within 8 degrees the minute hand may be drawn over the hour hand's sample
        // point.
        boolean covered = Math.abs(((hour - minute) % 360 + 540) % 360 - 180) < 8;
        int hourPixel = at(frame, hour, 70);
        assertTrue(near(color(R.drawable.hour_1_ambient, 100, 70), hourPixel) || covered && near(minuteColor, hourPixel));
    }

    @Test
    public void syncFromThePhoneChangesTheDrawnBackground() {
        CanvasWatchFaceService.Engine face = visibleFace();
        startMain();
        PredefinedActivity predefined = open(PredefinedActivity.class, new Intent());
        // Row index 2 is expected to end up as watch_bg_3 on the watch once the sync button is
        // pressed.
        clickRow(predefined.facesRecycler, 2, R.id.item_holder);
        predefined.findViewById(R.id.sync_btn).performClick();
        idleFor(1100);
        assertEquals(color(R.drawable.watch_bg_3, 5, 5), face.getScreen().getPixel(5, 5));
    }

    @Test
    public void faceStartedAfterASyncShowsTheStoredStyles() {
        // The item is put before any engine exists, so the face must read stored data when it
        // starts, not only hear changes.
        put(R.string.BG_CHANGE_KEY, 4, "/analog_watch_face_config");
        CanvasWatchFaceService.Engine face = visibleFace();
        assertEquals(color(R.drawable.watch_bg_4, 5, 5), face.getScreen().getPixel(5, 5));
    }

    @Test
    public void configAppliesOnlyItsPathAndTheKeysItHolds() {
        CanvasWatchFaceService.Engine face = visibleFace();
        // A background style on another path and a hands style on the right path must both leave
        // the default watch_bg_1 background.
        put(R.string.BG_CHANGE_KEY, 5, "/other_path");
        put(R.string.HANDS_CHANGE_KEY, 5, "/analog_watch_face_config");
        idleFor(1100);
        assertEquals(color(R.drawable.watch_bg_1, 5, 5), face.getScreen().getPixel(5, 5));
        put(R.string.BG_CHANGE_KEY, 5, "/analog_watch_face_config");
        idleFor(1100);
        assertEquals(color(R.drawable.watch_bg_5, 5, 5), face.getScreen().getPixel(5, 5));
    }

    @Test
    public void phoneWithoutTheAppOpensMainActivityWithItsNodeId() throws Exception {
        // Connected without the capability argument used at 139, this node is expected to make the
        // face open MainActivity on the watch.
        Node phone = Wearable.connect("phone", "Phone");
        visibleFace();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(List.of("phone"), started.getStringArrayListExtra("NODES_ID"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The face must first message the node on the verify_remote_wear_app path.
        assertEquals("verify_remote_wear_app", phone.messages.get(0).path());
    }

    @Test
    public void phoneAppStatesNoneAndInstalledOpenNothingAndTheCheckRunsOncePerEngine() throws Exception {
        visibleFace();
        // The first engine sees no nodes; the second sees one connected with the
        // verify_remote_wear_app argument and logs it as installed.
        waitFor(() -> PhoneAppTest.logged("CHECK_PHONE_TEST", "mAllConnectedNodes size: 0"));
        Node phone = Wearable.connect("phone", "Phone", "verify_remote_wear_app");
        CanvasWatchFaceService.Engine face = visibleFace();
        waitFor(() -> PhoneAppTest.logged("CHECK_PHONE_TEST", "app is installed"));
        face.setVisible(false);
        face.setVisible(true);
        // Hiding and showing again, then sleeping and idling, gives any repeated check time to
        // send; a second message would break the count of 1.
        Thread.sleep(200);
        idle();
        assertEquals(1, phone.messages.size());
        assertNull(nextStarted());
    }

    static int receivers(String action) {
        int count = 0;
        // Each registration counts once, so registering the same action twice would show as 2.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction(action) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void ticksEverySecondOnlyWhileVisibleAndInteractiveWithReceiversWhileVisible() {
        CanvasWatchFaceService.Engine face = visibleFace();
        assertEquals(1, receivers(Intent.ACTION_TIMEZONE_CHANGED));
        assertEquals(1, receivers(Intent.ACTION_BATTERY_CHANGED));
        // Magenta marks the screen; any redraw within the next second replaces it at (5, 5).
        face.getScreen().eraseColor(Color.MAGENTA);
        idleFor(1000);
        assertNotEquals(Color.MAGENTA, face.getScreen().getPixel(5, 5));

        face.setAmbient(true);
        idleFor(100);
        face.getScreen().eraseColor(Color.MAGENTA);
        // Three seconds in ambient mode with no redraw shows the per-second updates stop there.
        idleFor(3000);
        assertEquals(Color.MAGENTA, face.getScreen().getPixel(5, 5));

        face.setVisible(false);
        // Hiding the face must unregister both receivers registered while visible.
        assertEquals(0, receivers(Intent.ACTION_TIMEZONE_CHANGED));
        assertEquals(0, receivers(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Draws a frame with the time hands cleared, so that only the rest of the face shows. */
    static Bitmap drawWithoutHands(WatchFaceRenderer renderer) {
        // A fresh ARGB_8888 bitmap is fully transparent, so the hour and minute hands draw
        // nothing.
        Bitmap none = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        renderer.setHourHand(none, none);
        renderer.setMinuteHand(none, none);
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(frame), new Rect(0, 0, 400, 400));
        return frame;
    }

    static int yellowPixels(Bitmap frame) {
        int count = 0;
        int second = color(R.drawable.sec_1, 100, 40);
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                // Exact equality counts only pixels drawn unblended in the second hand's colour;
                // any such pixel shows a second hand was drawn.
                count += frame.getPixel(x, y) == second ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void rendererChoosesMarkersSecondHandAndBatteryHandByState() {
        WatchFaceRenderer renderer = WatchFaceRenderer.getInstance(RuntimeEnvironment.getApplication());
        int background = color(R.drawable.watch_bg_1, 5, 5);
        Bitmap round = drawWithoutHands(renderer);
        // On a round face the corner at (16, 16) shows plain background, while the second hand is
        // drawn.
        assertEquals(background, round.getPixel(16, 16));
        assertTrue(yellowPixels(round) > 0);

        renderer.setRound(false);
        renderer.setInteractive(false);
        Bitmap square = drawWithoutHands(renderer);
        // Square and not interactive: marker pixels appear in the corner and no second hand is
        // drawn.
        assertEquals(color(R.drawable.ticks_s1, 8, 8), square.getPixel(16, 16));
        assertEquals(0, yellowPixels(square));
        assertEquals(color(R.drawable.widget_1, 115, 140), square.getPixel(230, 280));

        renderer.setInteractive(true);
        // Interactive is set back to true, so the missing second hand below comes from ambient
        // mode alone.
        renderer.setAmbient(true);
        Bitmap ambient = drawWithoutHands(renderer);
        assertEquals(Color.BLACK, ambient.getPixel(5, 100));
        assertEquals(color(R.drawable.ticks_s1_ambient, 8, 8), ambient.getPixel(16, 16));
        assertEquals(0, yellowPixels(ambient));
    }

    @Test
    public void batteryBroadcastTurnsTheSmallHand() {
        CanvasWatchFaceService.Engine face = visibleFace();
        // A battery level of 25 out of 100 goes to the receiver the visible engine registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        WatchFaceRenderer renderer = WatchFaceRenderer.getInstance(RuntimeEnvironment.getApplication());
        // Clearing the second hand as well keeps it off the sample point at (230, 280), leaving
        // the small hand's pixel to compare.
        renderer.setSecondHand(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        Bitmap frame = drawWithoutHands(renderer);
        assertEquals(color(R.drawable.small_hand_1, 100, 130), frame.getPixel(230, 280));
    }
}
