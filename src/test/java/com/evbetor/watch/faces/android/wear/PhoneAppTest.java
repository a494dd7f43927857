/*
 * Drives the phone app's jobs as a user would: each test starts MainActivity, then opens screens,
 * taps views and connects watches. It then checks the outcome in started intents, dialogs, toasts,
 * log lines, saved preferences and the config item that reached the wearable data layer. TestBase
 * resets the singletons and the ad and wearable state before each test, so no test sees another's
 * rewards, syncs or watches. The looper has to be idled after each action, because the screens
 * post their work instead of doing it inline.
 */
package com.evbetor.watch.faces.android.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbetor.watch.faces.android.wear.h.InfoDialog;
import com.evbetor.watch.faces.android.wear.h.RewardDialog;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.tpas.neon.blue.watch.face.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The phone app's jobs, each from the program's own start. */
public class PhoneAppTest extends TestBase {

    /**
     * Passed to Wearable.connect for a watch that has the app; a watch connected without it gets
     * the compatibility dialog. The same string is the path of the message sent to such a watch.
     */
    static final String WATCH_APP = "verify_remote_phone_app";

    /** The data item that reached the data layer at the config path. */
    static DataMap syncedConfig() {
        // Returns the first item on the config path and null before any sync, so synced must only
        // be called after a sync has run.
        for (DataItem item : Wearable.getDataClient(RuntimeEnvironment.getApplication()).getDataItems().getResult()) {
            if (item.getUri().getPath().equals("/analog_watch_face_config")) {
                return DataMapItem.fromDataItem(item).getDataMap();
            }
        }
        return null;
    }

    static int synced(Context context, int key) {
        // The key is a string resource resolved through the context; a key the sync did not write
        // reads as 0.
        return syncedConfig().getInt(context.getString(key), 0);
    }

    @Test
    public void startHidesTheLoadingOverlayWhenTheAppOpenAdCloses() {
        MainActivity main = startMain();
        // By the end of startMain's idle, the app-open ad has shown and closed: the overlay is
        // gone, the static flag is cleared and no loading timer is left.
        assertEquals(View.GONE, main.findViewById(R.id.loading_holder).getVisibility());
        assertFalse(MainActivity.loading);
        assertNull(main.loadingTimer);
    }

    @Test
    public void failedAppOpenAdHidesTheOverlayAndTheTimerPausesWithTheScreen() {
        // With no fill the app-open ad fails to load, and that failure must hide the overlay too.
        MobileAds.setNoFill(true);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_holder).getVisibility());
        // Twenty seconds while paused leave the timer unfinished, and eleven more after resume
        // finish it, so pausing held the time left instead of letting it run out.
        controller.pause();
        idleFor(20000);
        assertFalse(logged("TIMER_TEST", "counter finished"));
        controller.resume();
        idleFor(11000);
        assertTrue(logged("TIMER_TEST", "counter finished"));
    }

    /**
     * Matches the whole message text exactly, among the lines logged under the tag.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsTheNativeAdAndTheBanner() {
        MainActivity main = startMain();
        TextView headline = main.findViewById(R.id.main_native_ad_holder).findViewById(R.id.txtTittle);
        // The headline from nativeAd.e() must be the title shown in the native ad holder, and the
        // banner holder's first child must be an AdView.
        assertEquals(main.nativeAd.e(), headline.getText().toString());
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.BannerHolder)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void moreFacesAndPrivacyOpenTheirLinks() {
        MainActivity main = startMain();
        // Each click starts one activity, and nextStarted takes them out in the order they
        // started, so the channel link is checked before the privacy intent.
        main.findViewById(R.id.more_faces_btn).performClick();
        assertEquals(main.getString(R.string.link_to_channel), nextStarted().getDataString());
        main.findViewById(R.id.privacy_policy_text).performClick();
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.privacy_policy_link), privacy.getDataString());
    }

    @Test
    public void infoDialogOkClosesAndSupportOpensAnEmailChooser() {
        MainActivity main = startMain();
        main.findViewById(R.id.info_btn).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InfoDialog);
        info.findViewById(R.id.support_btn).performClick();
        // Support starts a chooser, so the email intent is the chooser's EXTRA_INTENT. Its data's
        // scheme-specific part is the support address, and its subject is the support subject, a
        // space, then the package name.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(main.getString(R.string.support_mail), email.getData().getSchemeSpecificPart());
        assertEquals(main.getString(R.string.support_subject) + " " + main.getPackageName(),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        info.findViewById(R.id.ok_btn).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void watchWithoutTheAppGetsTheStoreIntentFromTheStatusOneDialog() {
        MainActivity main = startMain();
        // This watch has no WATCH_APP, so Customize shows the compatibility warning instead of
        // opening a screen.
        Node watch = Wearable.connect("watch", "Watch");
        main.findViewById(R.id.customize_btn).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.compatibility_warning_text), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button sends the store page for this package to the watch as an intent,
        // along with the message on WATCH_APP's path. Nothing is started on the phone.
        assertEquals("market://details?id=" + main.getPackageName(), watch.intents.get(0).getDataString());
        assertEquals("verify_remote_phone_app", watch.messages.get(0).path());
        assertNull(nextStarted());
    }

    @Test
    public void watchCheckStatusesZeroAndTwo() {
        MainActivity main = startMain();
        // With no watch connected at all, the check reports that no wearable is connected.
        main.findViewById(R.id.predefined_btn).performClick();
        idle();
        assertEquals(main.getString(R.string.no_wear_connected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Wearable.connect("watch", "Watch", WATCH_APP);
        idle();
        // A capable watch appearing while main is resumed opens PredefinedActivity by itself, so
        // that intent is taken out first; otherwise it would be read in place of the ones the
        // clicks below start.
        nextStarted();
        main.findViewById(R.id.customize_btn).performClick();
        idle();
        assertEquals(CustomizeBgActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.predefined_btn).performClick();
        idle();
        assertEquals(PredefinedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void capableWatchAppearingOpensPredefinedOnlyWhileResumed() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Wearable.connect("watch", "Watch", WATCH_APP);
        idle();
        // A capable watch appearing while main is resumed opens the predefined list. Once main is
        // paused, a second such watch starts nothing.
        assertEquals(PredefinedActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause();
        Wearable.connect("watch2", "Watch 2", WATCH_APP);
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void predefinedSyncSavesTheIndexSendsTheItemAndReturnsToMain() {
        startMain();
        PredefinedActivity predefined = open(PredefinedActivity.class, new Intent());
        // Row 2 is before the ad row at 4, so it is style index 2. The sync saves 2 for all four
        // parts and sends 3 for each, one more than the saved index.
        clickRow(predefined.facesRecycler, 2, R.id.item_holder);
        predefined.findViewById(R.id.sync_btn).performClick();
        idle();
        SharedPreferences prefs = predefined.getSharedPreferences(predefined.getPackageName(), Context.MODE_PRIVATE);
        for (int key : new int[]{R.string.BACKGROUND_NUMBER, R.string.HANDS_NUMBER, R.string.MARKERS_NUMBER, R.string.WIDGETS_NUMBER}) {
            assertEquals(2, prefs.getInt(predefined.getString(key), -1));
        }
        for (int key : new int[]{R.string.BG_CHANGE_KEY, R.string.HANDS_CHANGE_KEY, R.string.MARKERS_CHANGE_KEY, R.string.GADGETS_CHANGE_KEY}) {
            assertEquals(3, synced(predefined, key));
        }
        // After the sync, the screen toasts success and goes back to MainActivity with exactly
        // FLAG_ACTIVITY_CLEAR_TOP as its flags.
        assertEquals("Sync was successful.", ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void customizeFlowSavesEachStepAndWidgetsSyncSendsAllFour() {
        startMain();
        CustomizeBgActivity bg = open(CustomizeBgActivity.class, new Intent());
        // The round preview is a masked copy of background style 1. Its corner pixel has alpha 0
        // (the top byte), while the pixel at 100, 100 matches the style 1 image.
        Bitmap round = ((BitmapDrawable) bg.circleBgPreview.getDrawable()).getBitmap();
        Bitmap style1 = BitmapFactory.decodeResource(bg.getResources(), R.drawable.watch_bg_1);
        assertEquals(0, round.getPixel(2, 2) >>> 24);
        assertEquals(style1.getPixel(100, 100), round.getPixel(100, 100));

        // The rows chosen are background 2, hands 1, markers 3 and widgets 3, all before the ad
        // row, so the synced values are one more: 3, 2, 4 and 4.
        clickRow(bg.recyclerView, 2, R.id.selector_image);
        // Pausing and resuming between the choice and Next checks that the choice outlives an
        // interstitial or the screen turning off.
        pauseAndResume(bg);
        bg.findViewById(R.id.next_btn).performClick();
        idle();
        // Next starts the following step, and open builds that screen from the very intent it
        // started.
        CustomizeHandsActivity hands = open(CustomizeHandsActivity.class, nextStarted());
        clickRow(hands.recyclerView, 1, R.id.selector_image);
        pauseAndResume(hands);
        hands.findViewById(R.id.next_btn).performClick();
        idle();
        CustomizeMarkersActivity markers = open(CustomizeMarkersActivity.class, nextStarted());
        clickRow(markers.markersRecycler, 3, R.id.selector_image);
        pauseAndResume(markers);
        markers.findViewById(R.id.next_btn).performClick();
        idle();
        CustomizeWidgetsActivity widgets = open(CustomizeWidgetsActivity.class, nextStarted());
        clickRow(widgets.widgetsRecycler, 3, R.id.selector_image);
        widgets.findViewById(R.id.sync_btn).performClick();
        idle();

        assertEquals(3, synced(widgets, R.string.BG_CHANGE_KEY));
        assertEquals(2, synced(widgets, R.string.HANDS_CHANGE_KEY));
        assertEquals(4, synced(widgets, R.string.MARKERS_CHANGE_KEY));
        assertEquals(4, synced(widgets, R.string.GADGETS_CHANGE_KEY));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void watchingTheRewardUnlocksAndSelectsTheLockedStyle() {
        startMain();
        CustomizeBgActivity bg = open(CustomizeBgActivity.class, new Intent());
        RecyclerView list = bg.recyclerView;
        // Row 6 is style index 5, behind the ad row, and it is locked. The lock tap offers the
        // reward dialog, and watching the video closes it. It also stores watch_bg_6 (one more
        // than the index) in the reward preferences, hides that row's lock and selects the row.
        clickRow(list, 6, R.id.lock_image);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof RewardDialog);
        reward.findViewById(R.id.watch_video_button).performClick();
        idle();
        assertFalse(reward.isShowing());
        assertTrue(bg.getSharedPreferences(bg.getString(R.string.REWARD_KEY), 0).getBoolean("watch_bg_6", false));
        View row = row(list, 6);
        assertEquals(View.GONE, row.findViewById(R.id.lock_image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.selector_image_selection).getVisibility());
    }

    @Test
    public void lockTapWithoutARewardedAdShowsTheToast() {
        startMain();
        // With no fill, a lock tap toasts that the video is unavailable instead of opening the
        // reward dialog.
        MobileAds.setNoFill(true);
        CustomizeHandsActivity hands = open(CustomizeHandsActivity.class, new Intent());
        clickRow(hands.recyclerView, 6, R.id.lock_image);
        assertEquals(hands.getString(R.string.rewardVideoNotAvailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }

    @Test
    public void nativeAdRowSitsAtFourInAllFiveListsAndShiftsLaterRows() {
        startMain();
        PredefinedActivity predefined = open(PredefinedActivity.class, new Intent());
        // With the native ad at row 4, a tap on row 6 selects index 5 in each of the five lists.
        clickRow(predefined.facesRecycler, 6, R.id.item_holder);
        assertEquals(5, predefined.selectedIndex);
        CustomizeBgActivity bg = open(CustomizeBgActivity.class, new Intent());
        clickRow(bg.recyclerView, 6, R.id.selector_image);
        assertEquals(5, bg.backgroundNumber);
        CustomizeHandsActivity hands = open(CustomizeHandsActivity.class, new Intent());
        clickRow(hands.recyclerView, 6, R.id.selector_image);
        assertEquals(5, hands.handsNumber);
        CustomizeMarkersActivity markers = open(CustomizeMarkersActivity.class, new Intent());
        clickRow(markers.markersRecycler, 6, R.id.selector_image);
        assertEquals(5, markers.markersNumber);
        CustomizeWidgetsActivity widgets = open(CustomizeWidgetsActivity.class, new Intent());
        clickRow(widgets.widgetsRecycler, 6, R.id.selector_image);
        assertEquals(5, widgets.widgetsNumber);
        for (RecyclerView list : List.of(predefined.facesRecycler, bg.recyclerView, hands.recyclerView,
                markers.markersRecycler, widgets.widgetsRecycler)) {
            // Each list has 9 rows counting the ad row, and row 4 has view type 0.
            assertEquals(9, list.getAdapter().getItemCount());
            assertEquals(0, list.getAdapter().getItemViewType(4));
        }
    }

    @Test
    public void nativeAdArrivingAfterTheListsAreShownShiftsTheShownRows() {
        startMain();
        // The reward for style 4 is stored and no ad fills, so before any ad row 5 is style 5 and
        // still locked. Handing the screen an ad inserts the ad row, so row 5 becomes style 4,
        // which the reward unlocks, and the lock moves to row 6.
        MobileAds.setNoFill(true);
        RulesTest.rewardStyleFour(RuntimeEnvironment.getApplication());
        PredefinedActivity predefined = open(PredefinedActivity.class, new Intent());
        CustomizeBgActivity bg = open(CustomizeBgActivity.class, new Intent());
        CustomizeHandsActivity hands = open(CustomizeHandsActivity.class, new Intent());
        CustomizeMarkersActivity markers = open(CustomizeMarkersActivity.class, new Intent());
        CustomizeWidgetsActivity widgets = open(CustomizeWidgetsActivity.class, new Intent());
        List<AdManager.NativeAdListener> screens = List.of(predefined, bg, hands, markers, widgets);
        List<RecyclerView> lists = List.of(predefined.facesRecycler, bg.recyclerView, hands.recyclerView,
                markers.markersRecycler, widgets.widgetsRecycler);
        for (int i = 0; i < lists.size(); i++) {
            assertEquals(View.VISIBLE, RulesTest.lock(lists.get(i), 5));
            screens.get(i).onNativeAdLoaded(new UnifiedNativeAd("test-native"));
            assertEquals(View.GONE, RulesTest.lock(lists.get(i), 5));
            assertEquals(View.VISIBLE, RulesTest.lock(lists.get(i), 6));
        }
    }

    @Test
    public void installStateReachesMainUntilItIsDestroyed() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // Counts UpdateApp log lines around a dispatch of install status 2: a live main logs at
        // least one. After destroy, the same dispatch logs exactly one fewer, so destroy removed
        // main's listener and the one line it wrote.
        int before = ShadowLog.getLogsForTag("UpdateApp").size();
        AppUpdateManagerFactory.create(controller.get()).dispatch(new InstallState(2));
        int reached = ShadowLog.getLogsForTag("UpdateApp").size() - before;
        assertTrue(reached >= 1);
        controller.destroy();
        before = ShadowLog.getLogsForTag("UpdateApp").size();
        AppUpdateManagerFactory.create(controller.get()).dispatch(new InstallState(2));
        assertEquals(reached - 1, ShadowLog.getLogsForTag("UpdateApp").size() - before);
    }
}
