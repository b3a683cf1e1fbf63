/*
 * Holds the debug flag for ad logging and passes activity lifecycle events on to the banner and
 * app-open wrappers. A stop records that the app went to the background, and the next start then
 * asks for an app-open ad. Pause, resume and destroy reach the banner only when one exists.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

/**
 * Static-only wrapper. AppActivity forwards its lifecycle here, and the other ad wrappers log
 * through debugLog.
 */
public class AdMobWrapper
{
    private static final String TAG = "AdMobWrapper";
    private static boolean debug;
    private static boolean wentToBackground;

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void initWithAppID(Activity activity, String appId, boolean debug)
    {
        AdMobWrapper.debug = debug;
        MobileAds.initialize(activity, appId);
    }

    public static void debugLog(String message)
    {
        if(debug)
            Log.d(TAG, message);
    }

    public static void onStart(Activity activity)
    {
        // Only a return from the background shows the app-open ad, not the first start.
        if(wentToBackground)
        {
            wentToBackground = false;
            AdMobOpenAdWrapper.showAdIfAvailable();
        }
    }

    public static void onResume(Activity activity)
    {
        // The banner stays null when its init never ran, so every banner call is guarded.
        if(AdMobBannerWrapper.adView != null)
            AdMobBannerWrapper.adView.resume();
    }

    public static void onPause(Activity activity)
    {
        if(AdMobBannerWrapper.adView != null)
            AdMobBannerWrapper.adView.pause();
    }

    public static void onStop(Activity activity)
    {
        // Read and cleared by the next onStart.
        wentToBackground = true;
    }

    public static void onDestroy(Activity activity)
    {
        if(AdMobBannerWrapper.adView != null)
            AdMobBannerWrapper.adView.destroy();
    }

    public static boolean onBackPressed()
    {
        // True while an interstitial or an app-open ad is on screen, so the caller can swallow the
        // back press. AdsTest shows that the activity does not finish in that case.
        return AdMobInterstitialAdsWrapper.isInterstitialShown() || AdMobOpenAdWrapper.isShowingAd;
    }
}
