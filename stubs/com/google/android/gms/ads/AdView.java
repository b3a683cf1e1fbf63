// Stand-in for the Google Mobile Ads SDK: see README.md.
// A test reads paused and destroyed, and hands an AdView to fill the next banner load.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Unlike the SDK's view, it shows nothing, ignores the ad unit id, and its pause, resume and
 * destroy only set flags.
 */
public class AdView extends FrameLayout
{
    private AdSize adSize;
    private AdListener adListener;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public AdSize getAdSize()
    {
        return adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        MobileAds.answer(AdView.class, new AdLoadCallback<AdView>()
        {
            @Override
            public void onAdLoaded(AdView ad)
            {
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                adListener.onAdFailedToLoad(loadAdError.getCode());
            }
        });
    }

    public void resume()
    {
        paused = false;
    }

    public void pause()
    {
        paused = true;
    }

    public void destroy()
    {
        destroyed = true;
    }
}
