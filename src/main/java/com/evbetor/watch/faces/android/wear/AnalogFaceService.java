/*
 * Runs an analog watch face on a Wear OS canvas engine that leaves all drawing to a shared
 * WatchFaceRenderer and feeds it theme bitmaps, fonts, screen shape, surface size, ambient state
 * and battery level. Theme choices arrive as data items at the "/analog_watch_face_config" path.
 * They come once at creation through getDataItems and later through onDataChanged, and applyConfig
 * turns each one into drawable names. Redraws come from the system minute tick, a one-second
 * handler chain, or, when seconds_sweep is "true", an invalidate after every frame. When the face
 * becomes visible it registers time-zone and battery receivers and checks on a background thread
 * whether connected nodes advertise the companion capability, opening MainActivity with the node
 * ids when none do.
 */
package com.evbetor.watch.faces.android.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.tpas.neon.blue.watch.face.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Only creates engines; apart from phoneAppChecked, all state lives in each WatchFaceEngine.
 */
public class AnalogFaceService extends android.support.wearable.watchface.CanvasWatchFaceService {

    /**
     * Shared by every engine this service creates. onCreate resets it and checkIfPhoneHasApp sets
     * it before its node queries start, so the check runs at most once per engine creation even
     * though each visibility change starts a new CheckPhoneAppTask.
     */
    boolean phoneAppChecked = false;

    @Override
    public WatchFaceEngine onCreateEngine() {
        return new WatchFaceEngine();
    }

    /**
     * The GoogleApiClient callbacks only log or do nothing; config data reaches the engine through
     * the DataClient listener added in onCreate.
     */
    private class WatchFaceEngine extends android.support.wearable.watchface.CanvasWatchFaceService.Engine implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.wearable.DataClient.OnDataChangedListener {

        /**
         * Obtained through getInstance in onCreate, so the insets, surface, mode and receiver
         * callbacks all rely on onCreate having run first.
         */
        private WatchFaceRenderer renderer;

        //time
        private final long tickIntervalMillis = TimeUnit.SECONDS.toMillis(1);
        /**
         * Bound to the looper of the thread that runs onCreate, so tickRunnable runs on that same
         * thread.
         */
        private Handler handler;
        /**
         * Its time zone is reset to the device default each time the face becomes visible and on
         * every time-zone broadcast.
         */
        private Calendar calendar;
        /**
         * These flags keep each register paired with one unregister, because Android throws
         * IllegalArgumentException when a receiver that is not registered is unregistered.
         */
        private boolean timeZoneReceiverRegistered = false;
        private boolean batteryReceiverRegistered = false;

        //google api nodes
        private Set<Node> installedNodes;
        /**
         * Written by the background check and read later by showInstallPrompt from the capability
         * success listener, which compares it against installedNodes.
         */
        private List<Node> connectedNodes;

        /**
         * First posted by startTimerIfNecessary, which removes any pending copy before posting, so
         * at most one chain is queued at a time.
         */
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                onTick();

                // The tick chain reschedules itself only while isVisible() && !isInAmbientMode() holds. Once
                // that fails the chain stops, and only startTimerIfNecessary() starts it again.
                if (isVisible() && !isInAmbientMode())
                    handler.postDelayed(this, tickIntervalMillis);
            }
        };

        /**
         * Applies every returned item through applyConfig, then calls invalidate() once after all of them.
         */
        private final ResultCallback<DataItemBuffer> dataItemsCallback = new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                Log.v("GOOGLE_API_TEST", "onConnectedResultCallback");

                // applyConfig ignores items at any other path, so every stored item can be passed
                // through.
                for(DataItem item : dataItems) {
                    applyConfig(item);
                }
                // Frees the buffer once all items have been read; the items must not be used after
                // this call.
                dataItems.release();
                // A single redraw shows every theme applied above.
                invalidate();
            }
        };

        @Override
        public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
            Log.e("GOOGLE_API", "connectionFailed GoogleAPI");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.e("GOOGLE_API", "suspended GoogleAPI");
        }

        /**
         * Left empty; no step in this engine waits for a GoogleApiClient connection.
         */
        @Override
        public void onConnected(Bundle connectionHint) {

        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // A default style built for this service, with no options set.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogFaceService.this).build());

            // Lets the companion-app check run again for this new engine.
            phoneAppChecked = false;

            handler = new Handler(Looper.myLooper());

            // The one-second tick is used only when seconds_sweep is not exactly "true". The same
            // check guards the restarts in onVisibilityChanged and onAmbientModeChanged.
            if(!getString(R.string.seconds_sweep).equals("true"))
                startTimerIfNecessary();


            //google api
            Wearable.getDataClient(AnalogFaceService.this).addListener(this);
            renderer = WatchFaceRenderer.getInstance(AnalogFaceService.this);
            calendar = Calendar.getInstance();
            // Loads every stored data item once at start. The callback is adapted through a method
            // reference, and only the success path is attached.
            Wearable.getDataClient(AnalogFaceService.this).getDataItems().addOnSuccessListener(dataItemsCallback::onResult);
        }

        @Override
        public void onDestroy() {
            // Stops any queued tick so tickRunnable cannot run after the engine is destroyed.
            handler.removeCallbacks(tickRunnable);
            Wearable.getDataClient(AnalogFaceService.this).removeListener(this);

            super.onDestroy();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // The shape comes from the insets, so the renderer learns whether the screen is round
            // before it lays out the face.
            renderer.setRound(insets.isRound());
            Log.v("WATCH_TEST", "watch is round: " + insets.isRound());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.v("WATCH_TEST", "onSurfaceChanged");
            // Called again on every surface change, so the renderer always holds the latest pixel
            // width and height.
            renderer.setSurfaceSize(width, height);
        }

        /**
         * Skips the redraw when hidden or ambient; in ambient mode the redraws in this engine come
         * from onTimeTick and the mode and visibility callbacks.
         */
        private void updateIfVisible() {
            if (isVisible() && !isInAmbientMode())
                invalidate();
        }

        private void onTick() {
            updateIfVisible();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                registerTimeZoneReceiver();
                registerBatteryReceiver();
                // Picks up a zone change made while the face was hidden, since the time-zone
                // receiver is unregistered then.
                calendar.setTimeZone(TimeZone.getDefault());
                invalidate();

                // checkIfPhoneHasApp() blocks on a task, so it has to run off the main thread.
                // After the first run it does nothing until phoneAppChecked is reset.
                new CheckPhoneAppTask().execute();

            } else {
                // Receivers are dropped while hidden, so no broadcasts are handled off-screen
                // until the next time the face becomes visible.
                unregisterTimeZoneReceiver();
                unregisterBatteryReceiver();

            }

            // Runs after every visibility change. startTimerIfNecessary removes the pending tick
            // and posts again only when visible and not ambient, which is how a hidden face stops
            // ticking and a shown one starts again.
            if(!getString(R.string.seconds_sweep).equals("true"))
                startTimerIfNecessary();
        }


        @Override
        public void onAmbientModeChanged(boolean isInMode) {
            super.onAmbientModeChanged(isInMode);

            // Interactive is always the inverse of the flag passed here. Ambient follows isInAmbientMode().
            renderer.setInteractive(!isInMode);
            renderer.setAmbient(isInAmbientMode());
            // Redraws at once so the switch to or from the ambient bitmaps appears without waiting
            // for a tick.
            invalidate();

            // Entering ambient stops the one-second chain, leaving onTimeTick to redraw; leaving
            // ambient starts the chain again.
            if(!getString(R.string.seconds_sweep).equals("true"))
                startTimerIfNecessary();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            Log.v("AMBIENT_TEST", "PROPERTIES CHANGED!!!!");
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // The system minute tick redraws in every mode, including ambient, where the handler
            // chain is stopped.
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            super.onDraw(canvas, bounds);
            // In sweep mode no handler tick runs. Instead each frame calls invalidate() again after
            // drawing, as long as isVisible() && !isInAmbientMode() holds.
            renderer.draw(canvas, bounds);

            //animation
            if(getString(R.string.seconds_sweep).equals("true"))
                if (isVisible() && !isInAmbientMode())
                    invalidate();

        }

        /**
         * Each key present in the DataMap gives a theme number n, which is appended to a drawable
         * name looked up by getIdentifier in this package. For example, MARKERS_CHANGE_KEY = 3
         * loads ticks_c3, ticks_c3_ambient, ticks_s3 and ticks_s3_ambient. A key that is absent
         * leaves that part of the renderer unchanged, and no invalidate happens here, so the
         * caller decides when the change is drawn.
         */
        private void applyConfig(DataItem item) {
            // Calling equals on the literal path also skips an item whose path is null.
            if ("/analog_watch_face_config".equals(item.getUri().getPath())) {
                DataMap config = DataMapItem.fromDataItem(item).getDataMap();

                if (config.containsKey(getString(R.string.BG_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "bg selected theme: " + config.getInt(getString(R.string.BG_CHANGE_KEY), 1));
                    // For example, a value of 2 loads the drawable watch_bg_2.
                    Bitmap bg = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("watch_bg_" + config.getInt(getString(R.string.BG_CHANGE_KEY), 1), "drawable", getPackageName()));

                    renderer.setBackground(bg);
                }

                if (config.containsKey(getString(R.string.MARKERS_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "markers selected theme: " + config.getInt(getString(R.string.MARKERS_CHANGE_KEY), 1));
                    Bitmap ticks_c = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_c" + config.getInt(getString(R.string.MARKERS_CHANGE_KEY), 1), "drawable", getPackageName()));
                    Bitmap ticks_c_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_c" + config.getInt(getString(R.string.MARKERS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));
                    Bitmap ticks_s = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_s" + config.getInt(getString(R.string.MARKERS_CHANGE_KEY), 1), "drawable", getPackageName()));
                    Bitmap ticks_s_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_s" + config.getInt(getString(R.string.MARKERS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setMarkers(ticks_c, ticks_c_ambient, ticks_s, ticks_s_ambient);
                }
                // One theme number drives all three hands: value 4 loads hour_4, hour_4_ambient,
                // min_4, min_4_ambient and sec_4. The second hand gets no ambient image.
                if (config.containsKey(getString(R.string.HANDS_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "hands selected theme: " + config.getInt(getString(R.string.HANDS_CHANGE_KEY), 1));
                    Bitmap hour = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("hour_" + config.getInt(getString(R.string.HANDS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap hour_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("hour_" + config.getInt(getString(R.string.HANDS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setHourHand(hour, hour_ambient);

                    Bitmap minute = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("min_" + config.getInt(getString(R.string.HANDS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap minute_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("min_" + config.getInt(getString(R.string.HANDS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setMinuteHand(minute, minute_ambient);

                    Bitmap second = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("sec_" + config.getInt(getString(R.string.HANDS_CHANGE_KEY), 1) , "drawable", getPackageName()));

                    renderer.setSecondHand(second);
                }

                // The number picks both the bitmaps and the date text style. For example, 5 loads
                // small_hand_5, widget_5 and their _ambient versions, then the switch below
                // selects date_text_color_5 and font5.
                if (config.containsKey(getString(R.string.GADGETS_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "gadgets selected theme: " + config.getInt(getString(R.string.GADGETS_CHANGE_KEY), 1));

                    Bitmap smallHand = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("small_hand_" + config.getInt(getString(R.string.GADGETS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap smallHandAmbient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("small_hand_" + config.getInt(getString(R.string.GADGETS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    Bitmap widget = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("widget_" + config.getInt(getString(R.string.GADGETS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap widgetAmbient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("widget_" + config.getInt(getString(R.string.GADGETS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setGadgets(widget, widgetAmbient, smallHand, smallHandAmbient);

                    int textColor;
                    Typeface font;

                    // default sits before case 1 and falls into it. Any number outside 1 to 6,
                    // such as 0 or 7, therefore gets the first color and font, while the bitmaps
                    // above still use that number's names.
                    switch (config.getInt(getString(R.string.GADGETS_CHANGE_KEY), 1)) {
                        default:
                        case 1:
                            textColor = getColor(R.color.date_text_color_1);
                            // The font file named by the string resource is read from assets again
                            // each time a gadgets config arrives.
                            font = Typeface.createFromAsset(getAssets(), getString(R.string.font1));
                            break;

                        case 2:
                            textColor = getColor(R.color.date_text_color_2);
                            font = Typeface.createFromAsset(getAssets(), getString(R.string.font2));
                            break;

                        case 3:
                            textColor = getColor(R.color.date_text_color_3);
                            font = Typeface.createFromAsset(getAssets(), getString(R.string.font3));
                            break;

                        case 4:
                            textColor = getColor(R.color.date_text_color_4);
                            font = Typeface.createFromAsset(getAssets(), getString(R.string.font4));
                            break;

                        case 5:
                            textColor = getColor(R.color.date_text_color_5);
                            font = Typeface.createFromAsset(getAssets(), getString(R.string.font5));
                            break;

                        case 6:
                            textColor = getColor(R.color.date_text_color_6);
                            font = Typeface.createFromAsset(getAssets(), getString(R.string.font6));
                            break;
                    }
                    renderer.setDateTextStyle(textColor, font);
                }
            }
        }


        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            Log.v("DATA_CHANGE", "onDataChanged");
            // Only TYPE_CHANGED events are applied, so a deletion leaves the current theme in
            // place. Unlike the startup callback, no invalidate follows here, so a new theme shows
            // at the next redraw from a tick, a frame or a mode change.
            for(DataEvent event : dataEvents) {
                // data item changed
                if(event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem dataItem = event.getDataItem();
                    applyConfig(dataItem);
                }
            }
        }

        private void startTimerIfNecessary() {
            Log.v("TIME_TICK_TEST", "startTimerIfNecessary()");
            // Removing the runnable first keeps at most one tickRunnable pending, however often
            // this is called.
            handler.removeCallbacks(tickRunnable);
            // This is the same condition the runnable checks before reposting, so starting and
            // continuing the chain follow one rule.
            if (isVisible() && !isInAmbientMode()) {
                Log.v("TIME_TICK_TEST", "tick");
                handler.post(tickRunnable);
            }
        }

        private void registerTimeZoneReceiver() {
            if (timeZoneReceiverRegistered) {
                return;
            }

            timeZoneReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            // Registered on the service context, so the receiver stays active until
            // unregisterTimeZoneReceiver runs.
            AnalogFaceService.this.registerReceiver(timeZoneReceiver, filter);
        }
        final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the calendar's zone changes here; the new zone is drawn on the next redraw.
                calendar.setTimeZone(TimeZone.getDefault());
            }
        };

        private void unregisterTimeZoneReceiver() {
            if (!timeZoneReceiverRegistered) {
                return;
            }
            timeZoneReceiverRegistered = false;
            AnalogFaceService.this.unregisterReceiver(timeZoneReceiver);
        }

        /**
         * Moves checkIfPhoneHasApp off the main thread, because Tasks.await throws when it is
         * called on the main thread. The pre and post hooks only call their super methods.
         */
        private class CheckPhoneAppTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... value) {
                checkIfPhoneHasApp();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }

        /**
         * 0 means no connected nodes or no answer yet; 1 means nodes are connected but none
         * advertise the capability; 2 means at least one does. Only state 1 leads to the install
         * prompt.
         */
        private int phoneAppState = 0;

        private void checkIfPhoneHasApp() {
            // The flag is set before the queries start, so later visibility changes do nothing
            // here until onCreate clears it, even if this run fails.
            if (!phoneAppChecked) {
                phoneAppChecked = true;
                Log.d("WEAR_CAPABILITY_TEST", "checkIfPhoneHasApp() " + phoneAppChecked);

                Task<List<Node>> nodeListTask =
                        Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();

                try {
                    // Block on a task and get the result synchronously (because this is on a background
                    // thread).
                    connectedNodes = Tasks.await(nodeListTask);
                    Log.v("CHECK_PHONE_TEST", "mAllConnectedNodes size: " + connectedNodes.size());

                    // Each connected node gets a message on the verify_remote_wear_app path with
                    // no payload before the capability query runs.
                    for (Node node : connectedNodes) {
                        Wearable.getMessageClient(AnalogFaceService.this).sendMessage(node.getId(), "verify_remote_wear_app", null);
                    }

                    // With no connected nodes there is nothing to check, so state 0 is set and no
                    // prompt is shown.
                    if (connectedNodes.size() <= 0) {
                        phoneAppState = 0;
                    } else {

                        // FILTER_REACHABLE limits the answer to currently reachable nodes that
                        // declare the capability.
                        Task<CapabilityInfo> capabilityInfoTask =
                           Wearable.getCapabilityClient(AnalogFaceService.this).getCapability("verify_remote_wear_app", CapabilityClient.FILTER_REACHABLE);

                        // The listener is attached without an executor, so it runs later on the
                        // main thread, after this background method has already returned.
                        capabilityInfoTask.addOnSuccessListener(new OnSuccessListener<CapabilityInfo>() {
                            @Override
                            public void onSuccess(CapabilityInfo capabilityInfo) {
                                Log.d("CHECK_PHONE_TEST", "onSuccess()");

                                installedNodes = capabilityInfo.getNodes();
                                if (installedNodes.size() <= 0) {
                                    Log.d("CHECK_PHONE_TEST", "app not installed");
                                    phoneAppState = 1;
                                } else {
                                    phoneAppState = 2;
                                    Log.d("CHECK_PHONE_TEST", "app is installed");
                                }
                                // Called for both state 1 and state 2; showInstallPrompt acts only
                                // on 1.
                                showInstallPrompt();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // On failure, phoneAppState keeps its earlier value and no prompt
                                // appears.
                                Log.e("CHECK_PHONE_TEST", "onFailure()");

                            }
                        });
                    }
                } catch(ExecutionException | InterruptedException exception) {
                    // A failed or interrupted node query is only logged, and phoneAppChecked stays
                    // true.
                    exception.printStackTrace();
                }
            }
        }

        private void showInstallPrompt() {
            Log.e("WEAR_CAPABILITY_TEST", phoneAppState + " omg");


            // In state 1, installedNodes is empty, so every connected node's id goes into the
            // list; for example, two connected phones give two ids in NODES_ID.
            if(phoneAppState == 1) {
                ArrayList<String> nodeIdInstall = new ArrayList<>();
                for (Node node : connectedNodes) {
                    if (!installedNodes.contains(node))
                        nodeIdInstall.add(node.getId());
                }
                Log.d("WEAR_CAPABILITY_TEST", "Welcome to our Wear app!\n\nYou are missing the required phone app, please click on the button below to install it on your phone.\n");
                Intent openMainActivityIntent = new Intent(AnalogFaceService.this, MainActivity.class);
                openMainActivityIntent.putExtra("NODES_ID", nodeIdInstall);
                // NEW_TASK is required because the activity is started from a service context
                // rather than from an activity.
                openMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openMainActivityIntent);
            }

        }

        private void registerBatteryReceiver() {
            if (batteryReceiverRegistered) {
                return;
            }

            batteryReceiverRegistered = true;
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last
            // battery intent at once and the renderer gets a level without waiting for a change.
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            AnalogFaceService.this.registerReceiver(batteryReceiver, filter);
        }

        final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent batteryStatus) {
                // getIntExtra returns -1 for either extra when it is absent.
                int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // For example, level 150 and scale 200 give 75; this percentage is only logged,
                // and the renderer receives the level extra as it is.
                int batteryPercent = (int) Math.floor(batteryLevel * 100 / (float) batteryScale);
                Log.v("BATTERY_TEST", "onReceive");
                Log.v("BATTERY_TEST", "batteryLevel = " + batteryLevel);
                Log.v("BATTERY_TEST", "batteryScale = " + batteryScale);
                Log.v("BATTERY_TEST", "batteryPercent = " + batteryPercent);
                renderer.setBatteryLevel(batteryLevel);
            }
        };

        private void unregisterBatteryReceiver() {
            if (!batteryReceiverRegistered) {
                return;
            }

            batteryReceiverRegistered = false;
            // The flag is cleared first, so a repeated call returns early at the guard instead of
            // unregistering twice.
            AnalogFaceService.this.unregisterReceiver(batteryReceiver);
        }
    }
}
