// Stand-in for the Google Mobile Ads SDK: see README.md.
// What the interstitial and app-open ads share: a shown ad reports that it showed, and close() is the person's tap on its close button.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd
{
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        this.callback = callback;
    }

    public void show(Activity activity)
    {
        callback.onAdShowedFullScreenContent();
    }

    public void close()
    {
        callback.onAdDismissedFullScreenContent();
    }
}
