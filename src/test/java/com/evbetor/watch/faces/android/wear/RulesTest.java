/*
 * Checks the rules the phone's jobs rest on, below the screens: which style rows stay locked, how
 * a selection maps around the native ad row, how often an interstitial shows, and how the pausable
 * countdown keeps its time. Adapters are built on their own with a callback that does nothing and
 * are laid out through TestBase's row helper. rewardStyleFour stores the same rewards that
 * PhoneAppTest uses.
 */
package com.evbetor.watch.faces.android.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbetor.watch.faces.android.wear.adapters.BackgroundAdapter;
import com.evbetor.watch.faces.android.wear.adapters.FacesAdapter;
import com.evbetor.watch.faces.android.wear.adapters.HandsAdapter;
import com.evbetor.watch.faces.android.wear.adapters.TicksAdapter;
import com.evbetor.watch.faces.android.wear.adapters.WidgetsAdapter;
import com.evbetor.watch.faces.android.wear.g.PausableCountDownTimer;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tpas.neon.blue.watch.face.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules that the phone's jobs rest on. */
public class RulesTest extends TestBase {

    static final AdCallback NO_CALLBACK = new AdCallback() {
        @Override
        public void onLockedStyleClicked() {
        }

        @Override
        public void onStyleSelected(int error) {
        }
    };

    static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Rows without lock_image are read through predefined_lock; the visibility of whichever the
     * row has is returned.
     */
    static int lock(RecyclerView list, int position) {
        View row = row(list, position);
        View lock = row.findViewById(R.id.lock_image);
        return (lock != null ? lock : row.findViewById(R.id.predefined_lock)).getVisibility();
    }

    /** Stores the reward that unlocks style 4 (the first locked one) in every list. */
    static void rewardStyleFour(Context context) {
        SharedPreferences rewards = context.getSharedPreferences(context.getString(R.string.REWARD_KEY), 0);
        // Each list has its own key prefix, and the suffix 5 unlocks style index 4, one more than
        // the index. commit writes at once, so adapters built right after see the rewards.
        rewards.edit().putBoolean("watch_bg_5", true).putBoolean("hands_5", true).putBoolean("ticks_c5", true)
                .putBoolean("clock_5", true).putBoolean("widgets_5", true).commit();
    }

    @Test
    public void stylesPastTheFreeOnesStayLockedUntilTheirRewardKeyIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        rewardStyleFour(context);
        for (RecyclerView.Adapter<?> adapter : List.of(new BackgroundAdapter(context, NO_CALLBACK),
                new HandsAdapter(context, NO_CALLBACK), new TicksAdapter(context, NO_CALLBACK),
                new FacesAdapter(context, NO_CALLBACK), new WidgetsAdapter(context, NO_CALLBACK))) {
            RecyclerView list = list(adapter);
            // Without an ad, rows are style indices: 3 is free, 4 is unlocked by its reward, and 5
            // has no reward so keeps its lock.
            assertEquals(View.GONE, lock(list, 3));
            assertEquals(View.GONE, lock(list, 4));
            assertEquals(View.VISIBLE, lock(list, 5));
        }
    }

    @Test
    public void selectionMovesPastTheAdRow() {
        BackgroundAdapter adapter = new BackgroundAdapter(RuntimeEnvironment.getApplication(), NO_CALLBACK);
        RecyclerView list = list(adapter);
        // With the ad at row 4, selecting index 5 marks row 6, not row 5. Index 3 sits before the
        // ad, so it marks row 3 and clears row 6.
        adapter.setNativeAd(new UnifiedNativeAd("test-native"));
        adapter.setSelectedPosition(5);
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.selector_image_selection).getVisibility());
        assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.selector_image_selection).getVisibility());
        adapter.setSelectedPosition(3);
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.selector_image_selection).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.selector_image_selection).getVisibility());
    }

    @Test
    public void interstitialShowsFirstThenOnceEveryRateCalls() {
        MainActivity main = startMain();
        int back = main.getResources().getInteger(R.integer.Back);
        SharedPreferences counts = main.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        List<Integer> closed = new ArrayList<>();
        // The first Back call shows the ad and resets the count to 2. The next call only counts
        // down to 1, and the one after shows again and resets to 2, so an ad shows on every second
        // call. The closed callback gets the id only once idle lets the ad close, and id 9 returns
        // false.
        assertTrue(AdManager.getInstance().showInterstitial(back, closed::add));
        idle();
        assertEquals(List.of(back), closed);
        assertEquals(2, counts.getInt("RATE" + back, -1));
        assertFalse(AdManager.getInstance().showInterstitial(back, closed::add));
        assertEquals(1, counts.getInt("RATE" + back, -1));
        assertTrue(AdManager.getInstance().showInterstitial(back, closed::add));
        idle();
        assertEquals(List.of(back, back), closed);
        assertEquals(2, counts.getInt("RATE" + back, -1));
        assertFalse(AdManager.getInstance().showInterstitial(9, closed::add));
    }

    @Test
    public void unloadedInterstitialIsNotShownButItsCountStillResets() throws Exception {
        MobileAds.setNoFill(true);
        MainActivity main = startMain();
        int next = main.getResources().getInteger(R.integer.Next);
        // No interstitial loaded, so the call returns false, yet Next's count is still reset to 2
        // as after a showing.
        assertFalse(AdManager.getInstance().showInterstitial(next, id -> { }));
        assertEquals(2, main.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("RATE" + next, -1));
    }

    /**
     * Records the time left at each one-second tick and whether onFinish ran.
     */
    static class Timer extends PausableCountDownTimer {
        final List<Long> ticks = new ArrayList<>();
        boolean finished;

        Timer(long millis) {
            super(millis, 1000);
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ticks.add(millisUntilFinished);
        }
    }

    @Test
    public void timerPausesResumesWithTheTimeLeftAndCancels() {
        Timer timer = new Timer(3000);
        timer.start();
        idleFor(1000);
        // It ticks 3000 at start and 2000 after one second. pause returns the 2000 left, and ten
        // seconds pass with no finish. resume gives back 2000, and the finish comes at exactly
        // 2000 ms, not at 1999.
        assertEquals(List.of(3000L, 2000L), timer.ticks);
        assertEquals(2000, timer.pause());
        idleFor(10000);
        assertFalse(timer.finished);
        assertEquals(2000, timer.resume());
        idleFor(1999);
        assertFalse(timer.finished);
        idleFor(1);
        assertTrue(timer.finished);

        Timer quick = new Timer(3000);
        quick.start();
        idleFor(500);
        quick.pause();
        quick.resume();
        idleFor(1000);
        // Pausing at 500 ms keeps 2500 left, and resume ticks 2500 at once, then 1500 a second
        // later, so the tick times restart from the resume.
        assertEquals(List.of(3000L, 2500L, 1500L), quick.ticks);

        Timer cancelled = new Timer(3000);
        cancelled.start();
        idleFor(500);
        // After cancel, no finish comes, however long the clock runs.
        cancelled.cancel();
        idleFor(5000);
        assertFalse(cancelled.finished);

        Timer zero = new Timer(0);
        zero.start();
        // A timer of zero length finishes inside start itself, without any idle.
        assertTrue(zero.finished);
    }
}
