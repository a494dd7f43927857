/*
 * Wraps the Mobile Ads SDK behind one shared instance that loads and shows an app-open ad,
 * per-action interstitials, a rewarded ad, banners and native ads. init must run first: it stores
 * the activity, its application context, the listeners and the content URL that every ad request
 * carries, then starts the SDK and requests the app-open ad. Whether that request loads or fails,
 * its callback then triggers the one-time interstitial load, so interstitials are built only after
 * the app-open request settles. Banner, native, rewarded and interstitial requests are skipped
 * when their id resource is empty or "0". Callers learn outcomes through the nested listener
 * interfaces.
 */
package com.evbetor.watch.faces.android.wear.j;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.MainActivity;

public class AdManager {

    /**
     * Set only by init. The loaders read this field or context, so calling them before init
     * dereferences null.
     */
    private Activity activity;
    /**
     * The activity's application context, used by the banner-id-independent loaders, the rewarded
     * and native ads and the interstitials.
     */
    private Context context;
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AdManager instance;

    private ActionListener actionListener;
    private FailureListener failureListener;
    private RewardListener rewardListener;
    /**
     * Keyed by action index, from 0 up to the length of action_names. It stays null until
     * loadInterstitials runs.
     */
    private SparseArray<InterstitialAction> interstitials;


    /**
     * Guards loadAllInterstitials so the array is built at most once per instance.
     */
    private boolean interstitialsLoaded = false;
    /**
     * Static, so setLogEnabled switches logging for the whole process. It is false by default, so
     * logError and logVerbose stay silent until logging is enabled.
     */
    private static boolean loggingEnabled;

    private RewardedAd rewardedAd;
    /**
     * Attached to every AdRequest this class builds. init replaces it.
     */
    private String contentUrl ="";
    /**
     * Set by onUserEarnedReward, then read and cleared when the rewarded ad closes, so each show
     * reports only its own outcome.
     */
    private boolean rewardEarned = false;

    /**
     * Only the helpers check the flag. The direct Log calls elsewhere in this class always print.
     */
    public static void logError(String message) {
        if (loggingEnabled) {
            Log.e("THALIA_AD_MANAGER", message);
        }
    }

    public static void logVerbose(String message) {
        if (loggingEnabled) {
            Log.v("THALIA_AD_MANAGER", message);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private AdManager() {
    }

    /**
     * Builds a rewarded ad for reward_video_id and starts loading it at once. The returned object
     * cannot be shown until the SDK reports it loaded, which is what isRewardedAdLoaded checks.
     * Returns null when the id is empty or "0". Both load callbacks only log.
     */
    private RewardedAd createRewardedAd() {
        if (!context.getString(R.string.reward_video_id).equalsIgnoreCase("") && !context.getString(R.string.reward_video_id).equalsIgnoreCase("0")) {
            RewardedAd rV = new RewardedAd(context, context.getString(R.string.reward_video_id));
            RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    super.onRewardedAdFailedToLoad(errorCode);
                    logError("admob onRewardedAdFailedToLoad " + errorCode);
                }

                @Override
                public void onRewardedAdLoaded() {
                    super.onRewardedAdLoaded();
                    logVerbose("admob onRewardedAdLoaded");
                }
            };


            rV.loadAd(new AdRequest.Builder()
                    .setContentUrl(contentUrl)
                    .build(), loadCallback);
            return rV;
        }
        return null;
    }

    /**
     * Lazy singleton: the first call creates the instance, and later calls return that same
     * object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }


    /**
     * Requests a portrait app-open ad. When it loads it is shown only if MainActivity.loading is
     * still true. Its dismissal reports the Start integer resource to actionListener, and a
     * failure to show calls failureListener. Either load outcome then calls loadAllInterstitials.
     */
    private void loadAppOpenAd() {
        if (!activity.getString(R.string.admob_app_open_id).equalsIgnoreCase("") || !activity.getString(R.string.admob_app_open_id).equalsIgnoreCase("0")) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                            actionListener.onActionClosed(activity.getResources().getInteger(R.integer.Start));
                            Log.v("INTERSTITIAL_START_AM", "Closed");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            super.onAdFailedToShowFullScreenContent(error);
                            Log.v("INTERSTITIAL_START_AM", "Error: " + error.getMessage());
                            failureListener.onFailed();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.v("INTERSTITIAL_START_AM", "Opened");
                        }
                    };
            AppOpenAd.load(activity, activity.getString(R.string.admob_app_open_id), new AdRequest.Builder().setContentUrl(contentUrl).build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            super.onAppOpenAdFailedToLoad(loadAdError);
                            // The flag is cleared before the interstitials load, so an app-open ad
                            // cannot be shown after a failed request.
                            MainActivity.loading = false;
                            loadAllInterstitials();
                            failureListener.onFailed();
                            Log.v("INTERSTITIAL_START_AM", "Error: " + loadAdError.getMessage());
                        }

                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                            super.onAppOpenAdLoaded(appOpenAd);
                            // An ad that arrives after the loading flag has been cleared is never
                            // shown. The content callback is attached only when the ad is shown.
                            if (MainActivity.loading) {
                                appOpenAd.show(activity);
                                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                            }

                            loadAllInterstitials();
                            Log.v("INTERSTITIAL_START_AM", "Loaded");
                        }
                    });
        }
    }

    /**
     * Rebuilds the array with one InterstitialAction for each entry in action_names, pairing index
     * i with the i-th ad unit id and the i-th fire rate. If the id or rate array is shorter than
     * action_names, the resulting exception ends the loop and only the earlier entries remain.
     */
    private void loadInterstitials() {
        try {
            interstitials = new SparseArray<>();

            if (context != null) {
                logError("LoadInterstitial using getApplicationContext!");
                // The index i becomes the action id that showInterstitial later receives.
                for (int i = 0; i < context.getResources().getStringArray(R.array.action_names).length; i++) {
                    InterstitialAction interstitialAction = new InterstitialAction(context, context.getResources().getStringArray(R.array.admob_interstitial_id)[i], i, context.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, interstitialAction);
                }
            } else if (activity != null) {
                logError("LoadInterstitial using Activity!");
                for (int i = 0; i < activity.getResources().getStringArray(R.array.action_names).length; i++) {
                    InterstitialAction interstitialAction = new InterstitialAction(context, context.getResources().getStringArray(R.array.admob_interstitial_id)[i], i, context.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, interstitialAction);
                }
            }

        } catch (Exception e) {
            // Any entries appended before the exception stay in the array.
            e.printStackTrace();
        }

    }

    /**
     * Called from both app-open load callbacks. After the first call the flag turns later calls
     * into a log line only.
     */
    public void loadAllInterstitials() {

        if (!interstitialsLoaded) {
            Log.e("THALIA_AD_MANAGER", "LoadAllInterstititials");
            loadInterstitials();
            interstitialsLoaded = true;
        } else {
            Log.e("THALIA_AD_MANAGER", "LoadAllInterstititials Not Needed!");

        }
    }

    /**
     * Returns an AdView that is already loading a standard banner for admob_banner_id. Returns
     * null when the id is empty or "0", or when setting up the view throws. The listener receives
     * true on load and false on failure.
     */
    public AdView createBannerAd(Context context, BannerListener listener) {
        logVerbose("create Admob Banner");

        if (!context.getString(R.string.admob_banner_id).equalsIgnoreCase("") && !context.getString(R.string.admob_banner_id).equalsIgnoreCase("0")) {
            try {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(context.getString(R.string.admob_banner_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        logError("Admob Banner onAdFailedToLoad: " + errorCode);
                        listener.onBannerLoaded(false);
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        logVerbose("Admob Banner onAdLoaded");
                        listener.onBannerLoaded(true);
                        super.onAdLoaded();
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().
                        setContentUrl(contentUrl)
                        .build();
                adView.loadAd(adRequest);
                return adView;
            } catch (Exception e) {
                return null;
            }


        }
        return null;
    }

    /**
     * Returns false both while no ad object exists and while the SDK is still loading the ad.
     */
    public boolean isRewardedAdLoaded() {
        if (rewardedAd != null) {
            return rewardedAd.isLoaded();
        } else {
            return false;
        }
    }

    /**
     * Requests one unified native ad for admob_native_id and passes it to the listener once it
     * loads. A load failure is only logged, so the listener hears nothing in that case. Opening a
     * shown native ad requests another one with the same listener, so the caller later receives a
     * second onNativeAdLoaded.
     */
    public void loadNativeAd(NativeAdListener listener) {
        if (!context.getString(R.string.admob_native_id).equalsIgnoreCase("") && !context.getString(R.string.admob_native_id).equalsIgnoreCase("0")) {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_native_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                    listener.onNativeAdLoaded(unifiedNativeAd);


                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();

            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(nativeAdOptions);


            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    logError("Native failed to load: " + i);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    logError("Native opened");
                    loadNativeAd(listener);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    logError("Native clicked");
                }
            }).build();


            AdRequest adRequest = new AdRequest.Builder()
                    .setContentUrl(contentUrl)
                    .build();

            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Replaces any current rewarded ad with a fresh one that starts loading. The field becomes
     * null when the id is empty or "0".
     */
    public void loadRewardedAd() {

        rewardedAd = createRewardedAd();


    }

    /**
     * Keeps both the activity, which the app-open ad needs, and its application context, which the
     * other loaders use. The initialization result is ignored, and loadAppOpenAd runs right away
     * without waiting for onInitializationComplete.
     */
    public void init(Activity activity, ActionListener listener, FailureListener failureListener, String contentUrl) {

        Log.v("THALIA_AD_MANAGER", "To see ThaliaAdManager Ad Logs filter logcat with THALIA_AD_MANAGER");
        Log.v("THALIA_AD_MANAGER", "To turn logs off after getting an instance of ThaliaAdManager call method setLogOnOf(false)");
        this.activity = activity;
       this.context = activity.getApplicationContext();
        actionListener = listener;
        this.failureListener = failureListener;
        this.contentUrl = contentUrl;

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // the initialization result is not used
            }
        });

        loadAppOpenAd();
    }

    public void setLogEnabled(boolean ifLogEnabled) {
        loggingEnabled = ifLogEnabled;
    }


    /**
     * Returns true only when the InterstitialAction for this action id actually showed an ad.
     * Returns false before the interstitials are built. Catching Throwable also turns an id with
     * no entry, or an entry built from an empty id, into false.
     */
    public boolean showInterstitial(int id, ActionListener actionListener) {

        try {
            if (interstitials != null) {
                return interstitials.get(id).tryShow(actionListener);
            }
            return false;
        } catch (Throwable t) {

            return false;
        }

    }

    /**
     * Returns false without showing anything when no loaded rewarded ad exists. Otherwise it shows
     * the ad and returns true, and the listener learns on close whether a reward was earned. The
     * listener is stored in a field, so a later call replaces it for any callbacks still pending.
     */
    public boolean showRewardedAd(Activity activity, RewardListener listener) {

        rewardListener = listener;


        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show(activity, new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();
                    rewardListener.onRewardClosed(rewardEarned);
                    // A fresh ad starts loading after each close so the next show can succeed. The
                    // earned flag is reset only after the listener has read it.
                    rewardedAd = createRewardedAd();
                    logVerbose("onRewardedAdClosed");
                    rewardEarned = false;
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    logVerbose("onUserEarnedReward " + rewardItem.getAmount());
                    rewardEarned = true;
                }
            });
            return true;
        }

        return false;
    }

    public interface ActionListener {
        public void onActionClosed(int id);
    }

    public interface RewardListener {
        public void onRewardClosed(boolean rewardEarned);

    }

    public interface BannerListener {
        void onBannerLoaded(boolean bannerLoaded);
    }

    public interface FailureListener{
        void onFailed();
    }

    public interface NativeAdListener {
        void onNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    /**
     * Pairs one action's interstitial with a fire-rate countdown stored in the "MY_PREF"
     * preferences under "RATE" plus the index. When the ad unit id is empty or "0", the
     * constructor leaves every field at its default, so the interstitial and the context stay
     * null.
     */
    public class InterstitialAction {
        private Context context;
        private InterstitialAd interstitial;
        private int rate;
        private int index;
        private ActionListener listener;
        private boolean firstRequest = true;

        public InterstitialAction(Context context, String adUnitId, int index, int rate) {
            if (!adUnitId.equalsIgnoreCase("") && !adUnitId.equalsIgnoreCase("0")) {
                this.rate = rate;
                this.index = index;
                this.context = context;
                interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(adUnitId);

                // Every construction resets the stored countdown to the full rate, so counts do
                // not carry over from one interstitial load to the next.
                context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("RATE" + this.index, rate).apply();


                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();


                        // Reports this action's index to the listener most recently passed to
                        // tryShow. It then reloads the ad so a later tryShow can show it.
                        listener.onActionClosed(index);
                        if (!interstitial.isLoaded()) {
                            interstitial.loadAd(new AdRequest.Builder()
                                    .setContentUrl(contentUrl)
                                    .build());
                        }
                        logVerbose("Action AdMob closed");

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        logError("Action AdMob onAdFailedToLoad: " + errorCode);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        logVerbose("Action AdMob onAdImpression " + index);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        logVerbose("Action AdMob onAdLeftApplication " + index);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        logVerbose("Action  AdMob onAdLoaded " + index);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        logVerbose("Action AdMob onAdOpened " + index);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        logVerbose("Action  AdMob onAdClicked " + index);
                    }
                });
                interstitial.loadAd(new AdRequest.Builder()
                        .setContentUrl(contentUrl)
                        .build());
            }
        }

        /**
         * Decrements the stored countdown and shows the ad once the count reaches zero or below,
         * and the first call on each instance forces zero. With rate 3: call 1 shows and resets
         * the count to 3, call 2 stores 2, call 3 stores 1, and call 4 reaches 0, resets to 3 and
         * shows. A rate of 1 or less shows on every call. Returns true only when show() ran.
         */
        public boolean tryShow(ActionListener listener) {
            this.listener = listener;

            int actualRate = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("RATE" + index, rate);
            actualRate--;
            if (firstRequest) {
                firstRequest = false;
                actualRate = 0;
            }
            Log.e("RATE", "Interstitial ID: " + index + " Rate: " + actualRate);
            if (actualRate <= 0) {
                // The count resets even when the ad is not loaded, so a missed show waits a full
                // cycle before the next chance.
                context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("RATE" + index, rate).apply();
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    logError("SHOW INTERSTITIAL!");
                    return true;
                } else {

                    return false;
                }

            } else {

                context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("RATE" + index, actualRate).apply();
                return false;
            }


        }
    }
}
