package com.evbetor.watch.faces.android.wear.g;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with regular notifications
 * on intervals along the way. The countdown can be paused and resumed.
 * <p/>
 * Example of showing a 30 second countdown in a text field:
 * <p/>
 * <pre class="prettyprint">
 * new PausableCountDownTimer(30000, 1000) {
 * <p/>
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 * }
 * <p/>
 * public void onFinish() {
 * mTextField.setText(&quot;done!&quot;);
 * }
 * }.start();
 * </pre>
 * <p/>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class PausableCountDownTimer {


    /**
     * Millis from the call to {@link #start()} until the countdown is done.
     */
    private final long millisInFuture;
    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;
    /**
     * Absolute deadline on the elapsedRealtime clock, which keeps counting during deep sleep and
     * ignores wall-clock changes. resume moves it forward so that paused time is not counted.
     */
    private long stopTimeMillis;
    /**
     * Millis left when pause was called. resume rebuilds stopTimeMillis from this value.
     */
    private long pausedMillisLeft;
    private boolean cancelled = false;
    private boolean paused = false;
    /**
     * Every message here uses what 1, which is also the only value cancel removes. A Handler built
     * without a Looper binds to the constructing thread's looper, so the timer must be created on
     * a looper thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Holds the same monitor as start(), so a tick never runs while start is updating the
            // fields.
            synchronized (PausableCountDownTimer.this) {
                // While paused, the message is dropped without posting another one. resume posts a
                // fresh message to restart the chain.
                if (!paused) {
                    final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                    // Once the deadline has passed, onFinish runs and nothing further is posted,
                    // so the chain ends here.
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(1), millisLeft);
                    } else {
                        // Taken before onTick so the next delay subtracts the callback's run time.
                        // With a 1000 ms interval, a 300 ms onTick gives a delay of 700. A 2300 ms
                        // onTick gives -1300, and the loop adds 1000 twice to reach 700.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip ahead to the next interval
                        while (delay < 0) delay += countDownInterval;

                        // cancel may run inside onTick after removeMessages had nothing to remove.
                        // Checking the flag here stops a new message being posted.
                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        }
    };


    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        // countDownInterval must be positive: with zero, the skip-ahead loop never ends once delay
        // is negative.
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Pending messages are removed first. The flag then stops a tick that is already running
        // from rescheduling. cancel does not touch paused.
        handler.removeMessages(1);

        cancelled = true;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Pause the countdown and return the millis left.
     */
    public long pause() {
        // Pending messages are removed, so the fresh one that resume posts is the only chain.
        handler.removeMessages(1);
        pausedMillisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
        paused = true;

        return pausedMillisLeft;
    }

    /**
     * Resume a paused countdown and return the millis left.
     */
    public long resume() {
        // Shifts the deadline by the time spent paused. With 4000 ms left and a resume at elapsed
        // 50000, the new stop time is 54000. The returned value is the one pause returned.
        stopTimeMillis = pausedMillisLeft + SystemClock.elapsedRealtime();
        paused = false;
        handler.sendMessage(handler.obtainMessage(1));

        return pausedMillisLeft;
    }

    /**
     * Start the countdown.
     */
    public synchronized final PausableCountDownTimer start() {
        // A zero or negative duration finishes at once, on the caller's thread, without posting
        // any message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // Posting before the flags are cleared still works when called on the handler's thread.
        // The message is handled only after start returns and releases the lock.
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        paused = false;
        return this;
    }

}
