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

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.k;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.c_2;
import com.google.android.gms.wearable.h;
import com.google.android.gms.wearable.i;
import com.google.android.gms.wearable.j;
import com.google.android.gms.wearable.l;
import com.google.android.gms.wearable.m;
import com.google.android.gms.wearable.n;
import com.google.android.gms.wearable.o;
import com.google.android.gms.wearable.t;
import com.tpas.neon.blue.watch.face.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class AnalogFaceService extends android.support.wearable.watchface.a_2 {

    /**
     * This flag lives on the service, not the engine. Every engine created resets it, which allows
     * one new phone check.
     */
    boolean phoneAppChecked = false;

    @Override
    public WatchFaceEngine onCreateEngine() {
        return new WatchFaceEngine();
    }

    /**
     * The engine draws through WatchFaceRenderer, ticks once a second unless sweep mode is on,
     * applies theme changes from data items and checks once for the phone app.
     */
    private class WatchFaceEngine extends android.support.wearable.watchface.a_2.a_3 implements f.a_2,
            f.b_2, com.google.android.gms.wearable.g.a_2 {

        private WatchFaceRenderer renderer;

        //time
        private final long tickIntervalMillis = TimeUnit.SECONDS.toMillis(1);
        private Handler handler;
        private Calendar calendar;
        private boolean timeZoneReceiverRegistered = false;
        private boolean batteryReceiverRegistered = false;

        //google api nodes
        private Set<o> installedNodes;
        private List<o> connectedNodes;

        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                onTick();

                // The tick chain reschedules itself only while isVisible() && !j() holds. Once
                // that fails the chain stops, and only startTimerIfNecessary() starts it again.
                if (isVisible() && !j())
                    handler.postDelayed(this, tickIntervalMillis);
            }
        };

        /**
         * Applies every returned item through applyConfig, then calls M() once after all of them.
         */
        private final k<l> nodeResultCallback = new k<l>() {
            @Override
            public void a(l nodes) {
                Log.v("GOOGLE_API_TEST", "onConnectedResultCallback");

                // Each item goes through the same path filter in applyConfig, so unrelated items
                // are skipped.
                for(j event : nodes) {
                    applyConfig(event);
                }
                nodes.f();
                M();
            }
        };

        @Override
        public void f(com.google.android.gms.common.a_2 result) {
            Log.e("GOOGLE_API", "connectionFailed GoogleAPI");
        }

        @Override
        public void g(int cause) {
            Log.e("GOOGLE_API", "suspended GoogleAPI");
        }

        @Override
        public void i(Bundle connectionHint) {

        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            E(new WatchFaceStyle.b_2(AnalogFaceService.this).a());

            phoneAppChecked = false;

            // Ticks are posted to the looper of the thread that created the engine.
            handler = new Handler(Looper.myLooper());

            // The one-second tick is used only when seconds_sweep is not exactly "true". The same
            // check guards the restarts in onVisibilityChanged and q.
            if(!getString(R.string.seconds_sweep).equals("true"))
                startTimerIfNecessary();


            //google api
            t.b(AnalogFaceService.this).p(this);
            renderer = WatchFaceRenderer.getInstance(AnalogFaceService.this);
            calendar = Calendar.getInstance();
            t.b(AnalogFaceService.this).r().addOnSuccessListener(nodeResultCallback::a);
        }

        @Override
        public void onDestroy() {
            // Pending ticks are removed so the runnable never fires after the engine is destroyed.
            handler.removeCallbacks(tickRunnable);
            t.b(AnalogFaceService.this).q(this);

            super.onDestroy();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            renderer.setRound(insets.isRound());
            Log.v("WATCH_TEST", "watch is round: " + insets.isRound());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.v("WATCH_TEST", "onSurfaceChanged");
            renderer.setSurfaceSize(width, height);
        }

        private void updateIfVisible() {
            if (isVisible() && !j())
                M();
        }

        private void onTick() {
            updateIfVisible();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Receivers are registered only while visible and unregistered when hidden, so
            // broadcasts are not handled while the face is off screen.
            super.onVisibilityChanged(visible);

            if (visible) {
                registerTimeZoneReceiver();
                registerBatteryReceiver();
                // The time zone receiver is unregistered while hidden, so any change made then is
                // picked up here.
                calendar.setTimeZone(TimeZone.getDefault());
                M();

                // checkIfPhoneHasApp() blocks on a task, so it has to run off the main thread.
                // After the first run it does nothing until phoneAppChecked is reset.
                new CheckPhoneAppTask().execute();

            } else {
                unregisterTimeZoneReceiver();
                unregisterBatteryReceiver();

            }

            if(!getString(R.string.seconds_sweep).equals("true"))
                startTimerIfNecessary();
        }


        @Override
        public void q(boolean isInMode) {
            super.q(isInMode);

            // Interactive is always the inverse of the flag passed to q. Ambient follows j().
            renderer.setInteractive(!isInMode);
            renderer.setAmbient(j());
            M();

            if(!getString(R.string.seconds_sweep).equals("true"))
                startTimerIfNecessary();
        }

        @Override
        public void v(Bundle properties) {
            super.v(properties);
            Log.v("AMBIENT_TEST", "PROPERTIES CHANGED!!!!");
        }

        @Override
        public void z() {
            super.z();
            M();
        }

        @Override
        public void N(Canvas canvas, Rect bounds) {
            super.N(canvas, bounds);
            // In sweep mode no handler tick runs. Instead each frame calls M() again after
            // drawing, as long as isVisible() && !j() holds.
            renderer.draw(canvas, bounds);

            //animation
            if(getString(R.string.seconds_sweep).equals("true"))
                if (isVisible() && !j())
                    M();

        }

        private void applyConfig(j event) {
            // Only items at this path are applied, and each key below is applied only if it is
            // present. Missing keys leave the current images unchanged.
            if ("/analog_watch_face_config".equals(event.k().getPath())) {
                m config = n.a(event).b();

                // Theme numbers default to 1 and are appended to a drawable name. For example,
                // theme 3 gives "watch_bg_3".
                if (config.a(getString(R.string.BG_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "bg selected theme: " + config.c(getString(R.string.BG_CHANGE_KEY), 1));
                    Bitmap bg = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("watch_bg_" + config.c(getString(R.string.BG_CHANGE_KEY), 1), "drawable", getPackageName()));

                    renderer.setBackground(bg);
                }

                if (config.a(getString(R.string.MARKERS_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "markers selected theme: " + config.c(getString(R.string.MARKERS_CHANGE_KEY), 1));
                    // Markers have no underscore before the number. For example, theme 2 gives
                    // ticks_c2, ticks_c2_ambient, ticks_s2 and ticks_s2_ambient.
                    Bitmap ticks_c = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_c" + config.c(getString(R.string.MARKERS_CHANGE_KEY), 1), "drawable", getPackageName()));
                    Bitmap ticks_c_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_c" + config.c(getString(R.string.MARKERS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));
                    Bitmap ticks_s = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_s" + config.c(getString(R.string.MARKERS_CHANGE_KEY), 1), "drawable", getPackageName()));
                    Bitmap ticks_s_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("ticks_s" + config.c(getString(R.string.MARKERS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setMarkers(ticks_c, ticks_c_ambient, ticks_s, ticks_s_ambient);
                }
                if (config.a(getString(R.string.HANDS_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "hands selected theme: " + config.c(getString(R.string.HANDS_CHANGE_KEY), 1));
                    // Hands load hour_N, min_N and sec_N. Only hour and minute have ambient
                    // variants.
                    Bitmap hour = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("hour_" + config.c(getString(R.string.HANDS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap hour_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("hour_" + config.c(getString(R.string.HANDS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setHourHand(hour, hour_ambient);

                    Bitmap minute = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("min_" + config.c(getString(R.string.HANDS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap minute_ambient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("min_" + config.c(getString(R.string.HANDS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setMinuteHand(minute, minute_ambient);

                    Bitmap second = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("sec_" + config.c(getString(R.string.HANDS_CHANGE_KEY), 1) , "drawable", getPackageName()));

                    renderer.setSecondHand(second);
                }

                if (config.a(getString(R.string.GADGETS_CHANGE_KEY))) {
                    Log.v("GOOGLE_API_TEST", "gadgets selected theme: " + config.c(getString(R.string.GADGETS_CHANGE_KEY), 1));

                    // For example, gadget theme 4 loads small_hand_4, small_hand_4_ambient,
                    // widget_4 and widget_4_ambient.
                    Bitmap smallHand = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("small_hand_" + config.c(getString(R.string.GADGETS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap smallHandAmbient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("small_hand_" + config.c(getString(R.string.GADGETS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    Bitmap widget = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("widget_" + config.c(getString(R.string.GADGETS_CHANGE_KEY), 1) , "drawable", getPackageName()));
                    Bitmap widgetAmbient = BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("widget_" + config.c(getString(R.string.GADGETS_CHANGE_KEY), 1) + "_ambient", "drawable", getPackageName()));

                    renderer.setGadgets(widget, widgetAmbient, smallHand, smallHandAmbient);

                    int textColor;
                    Typeface font;

                    // default falls through to case 1, so any value outside 1–6 uses style 1. This
                    // also guarantees textColor and font are set on every path.
                    switch (config.c(getString(R.string.GADGETS_CHANGE_KEY), 1)) {
                        default:
                        case 1:
                            textColor = getColor(R.color.date_text_color_1);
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
        public void a(i dataEvents) {
            Log.v("DATA_CHANGE", "onDataChanged");
            for(h event : dataEvents) {
                // data item changed
                if(event.i() == 1) {
                    j dataMapItem = event.d();
                    applyConfig(dataMapItem);
                }
            }
        }

        private void startTimerIfNecessary() {
            Log.v("TIME_TICK_TEST", "startTimerIfNecessary()");
            // Pending ticks are cleared first, so repeated calls from onCreate,
            // onVisibilityChanged and q never leave two tick chains running.
            handler.removeCallbacks(tickRunnable);
            if (isVisible() && !j()) {
                Log.v("TIME_TICK_TEST", "tick");
                handler.post(tickRunnable);
            }
        }

        private void registerTimeZoneReceiver() {
            // The flag stops a second registration. Unregistering a receiver that is not
            // registered throws IllegalArgumentException, which the check in
            // unregisterTimeZoneReceiver avoids.
            if (timeZoneReceiverRegistered) {
                return;
            }

            timeZoneReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            AnalogFaceService.this.registerReceiver(timeZoneReceiver, filter);
        }
        final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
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
         * 0 means no connected nodes, 1 means nodes exist but none reports the capability, 2 means
         * at least one does. Only 1 opens the prompt.
         */
        private int phoneAppState = 0;

        private void checkIfPhoneHasApp() {
            // phoneAppChecked belongs to the service and is reset only in onCreate. It is set
            // before the query, so a failed or interrupted query is not retried.
            if (!phoneAppChecked) {
                phoneAppChecked = true;
                Log.d("WEAR_CAPABILITY_TEST", "checkIfPhoneHasApp() " + phoneAppChecked);

                Task<List<o>> nodeListTask =
                        t.d(getApplicationContext()).r();

                try {
                    // Block on a task and get the result synchronously (because this is on a background
                    // thread).
                    connectedNodes = Tasks.await(nodeListTask);
                    Log.v("CHECK_PHONE_TEST", "mAllConnectedNodes size: " + connectedNodes.size());

                    for (o node : connectedNodes) {
                        // Each connected node gets a message on the "verify_remote_wear_app" path
                        // with a null payload before the capability with the same name is queried.
                        t.c(AnalogFaceService.this).q(node.getId(), "verify_remote_wear_app", null);
                    }

                    // With no connected nodes the capability query is skipped, the state stays 0
                    // and no prompt is shown.
                    if (connectedNodes.size() <= 0) {
                        phoneAppState = 0;
                    } else {

                        Task<c_2> capabilityInfoTask =
                           t.a(AnalogFaceService.this).r("verify_remote_wear_app", 1);

                        // The listener runs after doInBackground has returned. showInstallPrompt()
                        // is called only from its success path.
                        capabilityInfoTask.addOnSuccessListener(new OnSuccessListener<c_2>() {
                            @Override
                            public void onSuccess(c_2 capabilityInfo) {
                                Log.d("CHECK_PHONE_TEST", "onSuccess()");

                                installedNodes = capabilityInfo.c();
                                if (installedNodes.size() <= 0) {
                                    Log.d("CHECK_PHONE_TEST", "app not installed");
                                    phoneAppState = 1;
                                } else {
                                    phoneAppState = 2;
                                    Log.d("CHECK_PHONE_TEST", "app is installed");
                                }
                                showInstallPrompt();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e("CHECK_PHONE_TEST", "onFailure()");

                            }
                        });
                    }
                } catch(ExecutionException | InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        }

        private void showInstallPrompt() {
            Log.e("WEAR_CAPABILITY_TEST", phoneAppState + " omg");


            // State 1 means installedNodes is empty, so every connected node ends up in the list.
            // For example, two connected phones without the capability give two IDs.
            if(phoneAppState == 1) {
                ArrayList<String> nodeIdInstall = new ArrayList<>();
                for (o node : connectedNodes) {
                    if (!installedNodes.contains(node))
                        nodeIdInstall.add(node.getId());
                }
                Log.d("WEAR_CAPABILITY_TEST", "Welcome to our Wear app!\n\nYou are missing the required phone app, please click on the button below to install it on your phone.\n");
                Intent openMainActivityIntent = new Intent(AnalogFaceService.this, MainActivity.class);
                openMainActivityIntent.putExtra("NODES_ID", nodeIdInstall);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                openMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openMainActivityIntent);
            }

        }

        /**
         * Same guard as the time zone receiver. ACTION_BATTERY_CHANGED is sticky, so registering
         * delivers the current state right away.
         */
        private void registerBatteryReceiver() {
            if (batteryReceiverRegistered) {
                return;
            }

            batteryReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            AnalogFaceService.this.registerReceiver(batteryReceiver, filter);
        }

        final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent batteryStatus) {
                int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // For example, level 45 with scale 100 gives 45, and level 3 with scale 4 gives
                // 75. The percentage is only logged; the renderer receives the raw level.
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
            AnalogFaceService.this.unregisterReceiver(batteryReceiver);
        }
    }
}
