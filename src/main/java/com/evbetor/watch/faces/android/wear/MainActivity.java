/*
 * Runs the launcher screen: it shows a loading overlay for up to ten seconds while AdManager loads
 * ads, shows a native ad and a banner as their callbacks arrive, and routes the customize and
 * predefined buttons to their screens. Outside test mode, a button press starts an asynchronous
 * chain, findWearDevices then checkAppOnWearDevices, which stores connectedNodes and capableNodes
 * and ends in showCompatibilityDialog with status 0, 1 or 2. The status 1 dialog can push the
 * store page to watches lacking the app, using the two node collections from that same chain.
 * onPause and onResume pause and resume the loading timer, the banner and the capability listener
 * together.
 */
package com.evbetor.watch.faces.android.wear;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.evbetor.watch.faces.android.wear.h.InfoDialog;
import com.evbetor.watch.faces.android.wear.g.PausableCountDownTimer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity implements View.OnClickListener,
        AdManager.ActionListener,
        AdManager.FailureListener,
        AdManager.NativeAdListener,
        AdManager.BannerListener,
        CapabilityClient.OnCapabilityChangedListener {

    ImageView moreFacesButton, infoButton, predefinedButton, customizeButton;
    Typeface typeface;
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout loadingHolder;
    PausableCountDownTimer loadingTimer;
    /**
     * onResume resumes the loading timer only when onPause has set timerPaused after pausing an
     * existing timer.
     */
    boolean timerPaused = false, resumed = true;
    /**
     * Public and static, so every instance shares it. It is true from startLoadingTimer until the
     * timer, onActionClosed or onFailed hides the overlay.
     */
    public static boolean loading = true;
    RelativeLayout nativeAdHolder, bannerHolder;
    /**
     * On each newer ad, onNativeAdLoaded calls a() on the one held here before replacing it, and
     * onDestroy makes the same call on the last one held.
     */
    UnifiedNativeAd nativeAd = null;
    private AdView bannerAd;
    /**
     * Built once per activity, so the object passed to registerListener in onCreate is the same
     * one given to unregisterListener in onDestroy.
     */
    private final InstallStateUpdatedListener installStateListener = new InstallStateListener(this);

    /**
     * Set by the connected-nodes query in findWearDevices and read later by
     * openPlayStoreOnNodesWithoutApp; it stays null until that query first succeeds.
     */
    private List<Node> connectedNodes;

    /**
     * Set by the capability query in checkAppOnWearDevices; openPlayStoreOnNodesWithoutApp checks
     * connectedNodes against it, so both come from the same button press.
     */
    private Set<Node> capableNodes;

    /**
     * Runs only between onResume and onPause, while the listener is registered. Any change that
     * leaves at least one node with the capability counts as status 2 with toCustomize false, so
     * PredefinedActivity opens.
     */
    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        Log.d("WEAR_CAPABILITY_TEST", capabilityInfo.getName() + " " + capabilityInfo.getNodes());
        if (capabilityInfo.getNodes().size() > 0) {
            showCompatibilityDialog(2,false);
        }
    }

    /**
     * First stage of the watch check. toCustomize is carried through both asynchronous stages so
     * the final step knows which screen to open; a failed or empty node query ends in status 0.
     */
    private void findWearDevices(boolean toCustomize) {
        Log.d("WEAR_CAPABILITY_TEST", "findAllWearDevices()");
        Task<List<Node>> nodesTask = Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
        nodesTask.addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {
                connectedNodes = nodes;
                Log.v("WEAR_CAPABILITY_TEST", "mAllConnectedNodes size: " + connectedNodes.size());
                for (Node node : connectedNodes) {
                    // Each connected node gets a message on a path equal to the capability name;
                    // the send task's result is not observed.
                    Wearable.getMessageClient(MainActivity.this).sendMessage(node.getId(), "verify_remote_phone_app", "Hello from AndroidPhone".getBytes());
                }
                // The capability check runs only with at least one connected node; for example, an
                // empty list goes straight to the status 0 dialog.
                if (connectedNodes.size() > 0) checkAppOnWearDevices(toCustomize);
                else showCompatibilityDialog(0,toCustomize);
            }
        });
        nodesTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showCompatibilityDialog(0,toCustomize);
            }
        });
    }

    /**
     * Asks for reachable nodes that advertise verify_remote_phone_app: one or more means the watch
     * app is present (status 2), none means it is missing (status 1).
     */
    private void checkAppOnWearDevices(boolean toCustomize) {
        Wearable.getCapabilityClient(this).getCapability("verify_remote_phone_app", CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener(new OnSuccessListener<CapabilityInfo>() {
                    @Override
                    public void onSuccess(CapabilityInfo capabilityInfo) {
                        Log.d("WEAR_CAPABILITY_TEST", "onSuccess()");
                        capableNodes = capabilityInfo.getNodes();
                        Log.d("WEAR_CAPABILITY_TEST", "Capable Nodes: " + capableNodes);
                        if (capableNodes.size() > 0) {
                            Log.d("WEAR_CAPABILITY_TEST", "app is installed");
                            showCompatibilityDialog(2,toCustomize);
                        } else {
                            Log.d("WEAR_CAPABILITY_TEST", "app not installed");
                            showCompatibilityDialog(1,toCustomize);
                        }
                    }
                });
    }

    /**
     * Also assigns loadingIndicator and resets the shared loading flag. The overlay stays up until
     * the timer ends or an ad callback hides it first.
     */
    private void startLoadingTimer() {
        loading = true;
        loadingIndicator = findViewById(R.id.avi);
        // Ten seconds in total, ticking every second. The timer is kept in loadingTimer so onPause
        // and onResume can pause and resume it and onActionClosed can cancel it.
        loadingTimer = new PausableCountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                Log.v("TIMER_TEST", "counter finished");
                loadingIndicator.hide();
                loading = false;
                loadingHolder.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("TIMER_TEST", "onTick: " + millisUntilFinished);
            }
        }.start();


    }

    private void initViews() {
        bannerHolder = findViewById(R.id.BannerHolder);
        // The typeface comes from an asset whose name is read from resources; onClick hands it to
        // InfoDialog.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));

        infoButton = findViewById(R.id.info_btn);
        infoButton.setOnClickListener(this);

        predefinedButton = findViewById(R.id.predefined_btn);
        predefinedButton.setOnClickListener(this);

        customizeButton = findViewById(R.id.customize_btn);
        customizeButton.setOnClickListener(this);


        moreFacesButton = findViewById(R.id.more_faces_btn);
        moreFacesButton.setOnClickListener(this);

    }

    /**
     * End point of InstallStateListener through dispatchInstallState; the state is logged by tag
     * only and not inspected.
     */
    private void onInstallStateUpdated(InstallState state) {
        Log.i("UpdateApp", "installStateUpdatedListener");
    }

    @Override
    public void onClick(View v) {

        // When R.bool.test is true, both watch buttons open their screen at once. Otherwise they
        // go through findWearDevices, and the screen opens only once the checks reach status 2.
        switch (v.getId()) {
            case R.id.more_faces_btn:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel))));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }

                break;

            case R.id.customize_btn:
                if (getResources().getBoolean(R.bool.test)) {
                    startActivity(new Intent(MainActivity.this, CustomizeBgActivity.class));
                    return;
                }
                findWearDevices(true);
                break;

            case R.id.predefined_btn:
                if (getResources().getBoolean(R.bool.test)) {
                    startActivity(new Intent(MainActivity.this, PredefinedActivity.class));
                    return;
                }
                findWearDevices(false);
                break;

            case R.id.info_btn:
                new InfoDialog(this, typeface).show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadingHolder = findViewById(R.id.loading_holder);
        nativeAdHolder = findViewById(R.id.main_native_ad_holder);

        // This activity is passed as the listeners. Its onActionClosed and onFailed use
        // loadingIndicator, which is only assigned in startLoadingTimer.
        AdManager.getInstance().init(this, this, this, "YOUR_TEST_DEVICE_ID");
        // The load calls below and createBannerAd go through the same AdManager singleton set up
        // by init.
        AdManager.getInstance().setLogEnabled(true);

        AdManager.getInstance().loadNativeAd(this);
        AdManager.getInstance().loadAllInterstitials();
        startLoadingTimer();
        // initViews assigns bannerHolder, which onBannerLoaded needs before it can attach the
        // banner.
        initViews();

        ((TextView) findViewById(R.id.privacy_policy_text)).setOnClickListener(this::openPrivacyPolicy);

        // bannerAd stays null until createBannerAd returns, which is why onBannerLoaded, onPause,
        // onResume and onDestroy all test it for null.
        bannerAd = AdManager.getInstance().createBannerAd(this, this);
        // A separate create call gets the manager here; onDestroy unregisters the same listener
        // object through another create call.
        AppUpdateManagerFactory.create(this).registerListener(installStateListener);
    }

    private void openPrivacyPolicy(View view) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }


    }

    /**
     * Only the Start request code ends loading early. The timer is cancelled and set to null so
     * its onFinish cannot hide the overlay again, and onResume will not resume it. Other codes are
     * ignored.
     */
    @Override
    public void onActionClosed(int requestCode) {
        if (requestCode == getResources().getInteger(R.integer.Start)) {
            loadingIndicator.hide();
            loadingHolder.setVisibility(View.GONE);
            loading = false;
            if (loadingTimer != null) {
                loadingTimer.cancel();
                loadingTimer = null;
            }
        }
    }

    /**
     * Hides the overlay on an ad failure but leaves loadingTimer running, so its onFinish still
     * runs later and sets the same hidden state.
     */
    @Override
    public void onFailed() {
        loadingIndicator.hide();
        loading = false;
        loadingHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, while the activity still exists.
        if (bannerAd != null)
            bannerAd.destroy();
        // Makes the same a() call that onNativeAdLoaded makes when a newer ad replaces this one.
        if (nativeAd != null)
            nativeAd.a();
        AppUpdateManagerFactory.create(this).unregisterListener(installStateListener);
        super.onDestroy();

    }

    /**
     * Its parameters match DialogInterface.OnClickListener so the status 1 dialog's positive
     * button can call it; dialog and which are not used.
     */
    private void onOpenWearClicked(DialogInterface dialog, int which) {
        openPlayStoreOnNodesWithoutApp();

    }

    /**
     * Nodes missing from capableNodes get the store intent for this package. If every node has the
     * app, nothing is sent. Each send reports on the main thread's executor, so no thread is left
     * behind.
     */
    private void openPlayStoreOnNodesWithoutApp() {
        Log.d("NODE_TEST", "openPlayStoreOnWearDevicesWithoutApp()");
        List<Node> nodesWithoutApp = new ArrayList<>();
        // Collects connected nodes that are absent from capableNodes. For example, three connected
        // watches with one capable give two nodes to send to.
        for (Node node : connectedNodes) {
            if (!capableNodes.contains(node)) {
                nodesWithoutApp.add(node);
            }
        }
        if (!nodesWithoutApp.isEmpty()) {
            Log.d("NODE_TEST", "Number of nodes without app: " + nodesWithoutApp.size());
            // RemoteActivityHelper needs an ACTION_VIEW intent with the BROWSABLE category. The
            // market URI names this app's own package, so each watch opens that package's store
            // page.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setData(Uri.parse("market://details?id=" + getPackageName()));
            // Opens the store listing on every connected watch that lacks the app
            for (Node node : nodesWithoutApp) {
                // A new helper is built for each node, and the result of each start request is not
                // observed.
                new RemoteActivityHelper(this, ContextCompat.getMainExecutor(this)).startRemoteActivity(intent, node.getId());
            }
        }
    }

    // status: 0 = no watch connected, 1 = watch app missing, 2 = watch app installed
    private void showCompatibilityDialog(int status,boolean toCustomize) {
        // Both warning dialogs cannot be cancelled, so they close only through their buttons.
        // Status 2 shows no dialog and starts the chosen screen directly; any other value does
        // nothing.
        switch (status) {
            case 0:
                Log.v("CAPABILITY_TEST", "NO DEVICE");
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.compatibility_warning_title))
                        .setMessage(getString(R.string.no_wear_connected))
                        .setNegativeButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                        .show();
                break;
            case 1:
                Log.v("CAPABILITY_TEST", "NOT INSTALLED");
                // Only this dialog offers the store action, and it goes through onOpenWearClicked.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.compatibility_warning_title))
                        .setMessage(getString(R.string.compatibility_warning_text))
                        .setNegativeButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.open_in_wear), (dialog, which) -> onOpenWearClicked(dialog, which))
                        .show();
                break;

            case 2:
                Log.v("CAPABILITY_TEST", "INSTALLED");
                // toCustomize true, from the customize button, picks CustomizeBgActivity. False,
                // from the predefined button or a capability change, picks PredefinedActivity.
                startActivity(toCustomize ?
                        new Intent(MainActivity.this, CustomizeBgActivity.class) :
                        new Intent(MainActivity.this, PredefinedActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A timer that onActionClosed already cancelled is null here and is skipped.
        if (loadingTimer != null && timerPaused) {
            loadingTimer.resume();
        }

        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }

        // Paired with removeListener in onPause. Keep the capability name identical in both so the
        // listener is removed again.
        Wearable.getCapabilityClient(this).addListener(this,
                "verify_remote_phone_app");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // timerPaused is set only when a timer exists, and onResume relies on it.
        if (loadingTimer != null) {
            loadingTimer.pause();
            timerPaused = true;
        }
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        // The capability name must match the one in onResume for the listener to be removed.
        Wearable.getCapabilityClient(this).removeListener(this, "verify_remote_phone_app");

    }

    /**
     * The result of vc.a() chooses between the MediaView and the main image view, and the unused
     * one is hidden. Headline, body and call-to-action views are then bound, and setNativeAd runs
     * last, after all asset views are registered.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.k();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void a() {
                super.a();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.mediaView);

        ImageView mainImageView = adView.findViewById(R.id.imgMainImage);

        if (vc.a()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            try {

                // Any exception here, for example an empty list from g(), is caught so the
                // headline, body and button still get bound.
                mainImageView.setImageDrawable(((NativeAd.Image) nativeAd.g().get(0)).a());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.txtTittle));
        adView.setBodyView(adView.findViewById(R.id.txtBody));
        adView.setCallToActionView(adView.findViewById(R.id.btnCTA));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.d());

        adView.setNativeAd(nativeAd);
    }


    @Override
    public void onNativeAdLoaded(UnifiedNativeAd ad) {
        // The previous ad gets its a() call before the reference is replaced.
        if (nativeAd != null) {
            nativeAd.a();
        }
        // Inflated without a parent; the holder adopts it below only if binding succeeds.
        UnifiedNativeAdView view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_app_install, null);
        nativeAd = ad;
        Log.e("Native", "ID: " + nativeAd.toString());
        // If binding throws, the holder keeps its old content, because the new view is added only
        // after populateNativeAdView returns.
        try {
            populateNativeAdView(nativeAd, view);
            if (nativeAdHolder != null) {
                nativeAdHolder.removeAllViews();
                nativeAdHolder.addView(view);
                nativeAdHolder.setVisibility(View.VISIBLE);
                Log.e("NATIVE", "ADDED!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBannerLoaded(boolean isLoaded) {
        // The banner is attached only when it reports loaded and both it and bannerHolder exist.
        // removeAllViews first clears the holder, so a later load does not add a view that already
        // has this holder as its parent.
        if (isLoaded && bannerAd != null && bannerHolder != null) {
            bannerHolder.removeAllViews();
            bannerHolder.addView(this.bannerAd);
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point for InstallStateListener, which cannot call the private
     * onInstallStateUpdated.
     */
    public void dispatchInstallState(InstallState state) {
        onInstallStateUpdated(state);
    }
}
