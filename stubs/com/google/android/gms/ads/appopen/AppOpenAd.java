// Stand-in for the Google Mobile Ads SDK: see README.md.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Ignores context, ad unit id and request, unlike the SDK.
 */
public class AppOpenAd extends FullScreenAd
{
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback)
    {
        MobileAds.answer(AppOpenAd.class, callback);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd>
    {
    }
}
