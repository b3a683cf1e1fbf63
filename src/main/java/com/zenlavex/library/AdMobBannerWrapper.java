/*
 * Puts a tappable offline banner image and an AdMob banner in the same spot of the activity's
 * content view, then requests a banner ad. The ad listener hides the image when an ad loads and
 * shows it again after a failed load. The AdView stays in a static field so that AdMobWrapper can
 * pause, resume and destroy it with the activity.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Static-only wrapper. The offline banner art shows under the ad view until an ad loads, and
 * again after a failed load.
 */
public class AdMobBannerWrapper
{
    /**
     * Package-private so that AdMobWrapper's lifecycle methods can reach it. It stays null until
     * init runs, which is why they check it first.
     */
    static AdView adView;
    private static ImageView offlineBanner;

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void init(final Activity activity, int screenTypeId, String unitAdId, int bannerOffline, final String packageName, int gravity, boolean isDirectedForKids, boolean smartBanner)
    {
        // A smart banner takes priority. Otherwise the string resource screenTypeId must read
        // exactly "phone" to get BANNER, and any other value gives LEADERBOARD.
        AdSize adSize;
        if(smartBanner)
            adSize = AdSize.SMART_BANNER;
        else if(activity.getResources().getString(screenTypeId).equals("phone"))
            adSize = AdSize.BANNER;
        else
            adSize = AdSize.LEADERBOARD;

        offlineBanner = new ImageView(activity);
        offlineBanner.setImageResource(bannerOffline);
        offlineBanner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OfflineAdsActivity.openStore(activity, packageName);
            }
        });
        // Added before the ad view, so the ad view sits above it in the content frame, as child 2
        // above child 1.
        activity.addContentView(offlineBanner, layoutParams(gravity));

        adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitAdId);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                AdMobWrapper.debugLog("Banner.onAdLoaded");
                offlineBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                AdMobWrapper.debugLog("Banner.onAdFailedToLoad" + errorCode);
                offlineBanner.setVisibility(View.VISIBLE);
            }
        });
        activity.addContentView(adView, layoutParams(gravity));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private static FrameLayout.LayoutParams layoutParams(int gravity)
    {
        // Horizontal centring is ORed onto the caller's gravity, so Gravity.TOP becomes TOP |
        // CENTER_HORIZONTAL.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
    }
}
