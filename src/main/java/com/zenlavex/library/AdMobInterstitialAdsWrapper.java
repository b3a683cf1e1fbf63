/*
 * Loads and shows full-screen interstitial ads, and opens OfflineAdsActivity as a fallback when no
 * ad is ready. init stores the activity and settings, builds one shared load callback and starts
 * the first load. Every later load reuses that callback: after a dismiss, after a failed show, as
 * a retry 30 s after a failed load, or from a show request that finds no ad. showInterstitialAds
 * is gated by OfflineAdsActivity.nextAdTimer unless forced, and both of its paths reset that
 * countdown to preferedAdsFrequency. All state is static, so init must run before any other call,
 * because loading and showing read activity and loadCb.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobInterstitialAdsWrapper
{
    private static Activity activity;
    /**
     * Set true when showing starts or the content appears, and false on each load, dismiss and
     * failed show.
     */
    private static boolean interstitialShown;
    private static InterstitialAdLoadCallback loadCb;
    /**
     * Holds a loaded ad until it is shown; null means none is ready, which is what
     * isInterstitialReady reports.
     */
    private static InterstitialAd mInterstitialAd;
    private static String UNIT_AD_ID;
    /**
     * Passed to OfflineAdsActivity as the "DRAWABLE" extra, with PACKAGE_NAME as "PACKAGE".
     */
    public static int INTERSTITIAL_OFFLINE;
    public static String PACKAGE_NAME;

    //==================================================================================================================================================
    // Native Callbacks
    //==================================================================================================================================================

    public static native void onInterstitialDismissed();
    /**
     * Invoked on the UI thread just before a loaded ad is shown; onInterstitialDismissed is
     * invoked only after a shown ad is dismissed.
     */
    public static native void onInterstitialShown();

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    private static boolean isDirectedForKids;

    /**
     * Every value lands in a static field, so a second call replaces the activity and the callback
     * used by all later loads.
     */
    public static void init(Activity activity, String unitAdId, int interstitialOffline, String packageName, boolean isDirectedForKids)
    {
    	AdMobInterstitialAdsWrapper.activity = activity;
        AdMobInterstitialAdsWrapper.isDirectedForKids = isDirectedForKids;
        INTERSTITIAL_OFFLINE = interstitialOffline;
        PACKAGE_NAME = packageName;

        UNIT_AD_ID = unitAdId;

        // A single callback instance serves every load, and each successful load attaches a fresh
        // FullScreenContentCallback to the new ad.
        loadCb = new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                AdMobWrapper.debugLog("Interstitial.onAdLoaded");
                interstitialShown = false;
                mInterstitialAd = ad;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Called when fullscreen content is dismissed.
                        AdMobWrapper.debugLog("The ad was dismissed");
                        // The field is cleared before reloading, so isInterstitialReady stays
                        // false until the next onAdLoaded; the native side is then told and the
                        // frequency countdown restarts.
                        mInterstitialAd = null;
                        requestNewInterstitial();
                        onInterstitialDismissed();
                        OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;
                        interstitialShown = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        // Called when fullscreen content failed to show.
                        AdMobWrapper.debugLog("The ad failed to show");
                        // Unlike a dismiss, this path does not notify the native side and leaves
                        // nextAdTimer as showInterstitialAds set it.
                        mInterstitialAd = null;
                        requestNewInterstitial();
                        interstitialShown = false;
                    }


                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        // Called when fullscreen content is shown.
                        AdMobWrapper.debugLog("The ad was shown");
                        // The shown ad is dropped here, but the reload waits for the dismiss or
                        // failed-show callback.
                        mInterstitialAd = null;
                        interstitialShown = true;
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                AdMobWrapper.debugLog("Interstitial.onAdFailedToLoad" + loadAdError.getMessage());
                mInterstitialAd = null;
                final Timer timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    public void run()
                    {
                        // TimerTask runs on the Timer's background thread, so the reload is posted
                        // to the activity's UI thread.
                        AdMobInterstitialAdsWrapper.activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                AdMobWrapper.debugLog("Schedule.requestNewInterstitial");
                                requestNewInterstitial();
                            }
                        });
                        timer.cancel();
                    }
                };

                // Each failed load schedules exactly one retry after 30 s, on a new Timer that ends
                // once it has fired.
                int millisecondsUntilReload = 30000;

                timer.schedule(task, millisecondsUntilReload);
            }

            
        };

        requestNewInterstitial();
    }

    

    private static void requestNewInterstitial()
    {
        // Each request uses a default AdRequest, and its result arrives through the shared loadCb.
        InterstitialAd.load(activity, UNIT_AD_ID, new AdRequest.Builder().build(), loadCb);
    }

    public static boolean isInterstitialReady()
    {
        return mInterstitialAd != null;
    }

    public static void showInterstitialAds()
    {
    	showInterstitialAds(false);
    }

    public static void showInterstitialAds(final boolean force)
    {
        // Unless forced, nothing happens until nextAdTimer reaches zero or below; for example,
        // with nextAdTimer at 3 a plain call does nothing.
        if(force || OfflineAdsActivity.nextAdTimer <= 0)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // With no loaded ad, a new load is started and the offline screen is shown in
                    // its place.
                    if(mInterstitialAd != null)
                    {
                        // The flag and the native notice come before show;
                        // onAdShowedFullScreenContent sets the flag again once the content
                        // appears.
                        interstitialShown = true;
                        onInterstitialShown();
                        mInterstitialAd.show(activity);
                    }
                    else
                    {
                        requestNewInterstitial();
                        showOfflineInterstitial();
                    }
                    // Reset on both paths, so the offline fallback also counts as a shown ad for
                    // the frequency gate.
                    OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;
                }
            });
        }
    }

    public static void showOfflineInterstitial()
    {
        Intent intent = new Intent(activity, OfflineAdsActivity.class);
        intent.putExtra("DRAWABLE", INTERSTITIAL_OFFLINE);
        intent.putExtra("PACKAGE", PACKAGE_NAME);

        try
        {
            // Any exception from startActivity is caught and ignored, so callers get no signal if
            // the offline screen does not open.
            activity.startActivity(intent);
        }
        catch(Exception e)
        {
        }
    }

    public static boolean isInterstitialShown()
    {
        return interstitialShown;
    }
}
