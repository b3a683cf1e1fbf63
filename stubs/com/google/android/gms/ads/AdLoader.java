// Stand-in for the Google Mobile Ads SDK: see README.md.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Unlike the SDK, which requests ads from a server, a load here delivers an ad handed to MobileAds
 * or reports no fill.
 */
public class AdLoader
{
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener, AdListener adListener)
    {
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        MobileAds.answer(UnifiedNativeAd.class, new AdLoadCallback<UnifiedNativeAd>()
        {
            @Override
            public void onAdLoaded(UnifiedNativeAd ad)
            {
                loadedListener.onUnifiedNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                adListener.onAdFailedToLoad(loadAdError.getCode());
            }
        });
    }

    public static class Builder
    {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId)
        {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener)
        {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener)
        {
            this.adListener = adListener;
            return this;
        }

        /**
         * The options are ignored, unlike the SDK.
         */
        public Builder withNativeAdOptions(NativeAdOptions options)
        {
            return this;
        }

        public AdLoader build()
        {
            return new AdLoader(loadedListener, adListener);
        }
    }
}
