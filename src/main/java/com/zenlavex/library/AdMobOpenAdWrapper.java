package com.zenlavex.library;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Static-only wrapper. Holds at most one app-open ad, shown when the app returns to the
 * foreground (see AdMobWrapper.onStart), or as soon as it loads when showOnLoad is set.
 */
public class AdMobOpenAdWrapper
{
    private static Activity activity;
    private static String UNIT_AD_ID;
    private static boolean showOnLoad;
    private static AppOpenAd appOpenAd;
    static boolean isShowingAd;

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void init(Activity activity, String unitAdId, boolean showOnLoad)
    {
        AdMobOpenAdWrapper.activity = activity;
        AdMobOpenAdWrapper.showOnLoad = showOnLoad;
        UNIT_AD_ID = unitAdId;

        loadAd();
    }

    private static void loadAd()
    {
        AppOpenAd.load(activity, UNIT_AD_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback()
        {
            @Override
            public void onAdLoaded(AppOpenAd ad)
            {
                AdMobWrapper.debugLog("AppOpen.onAdLoaded");
                appOpenAd = ad;
                if(showOnLoad)
                    showAdIfAvailable();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                AdMobWrapper.debugLog("AppOpen.onAdFailedToLoad" + loadAdError.getMessage());
            }
        });
    }

    static void showAdIfAvailable()
    {
        if(isShowingAd) return;

        // With none loaded (the last load failed) a new load starts for the next return.
        if(appOpenAd == null)
        {
            loadAd();
            return;
        }

        AppOpenAd ad = appOpenAd;
        // Cleared before it shows, so the same ad is never shown twice.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                AdMobWrapper.debugLog("AppOpen.onAdFailedToShow" + adError.getMessage());
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent()
            {
                isShowingAd = true;
            }
        });
        ad.show(activity);
    }
}
