// Stand-in for the Google Mobile Ads SDK: see README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobileAds
{
    private static final List<Object> handed = new ArrayList<>();
    private static float appVolume = 1f;

    public static void initialize(Context context, String appId)
    {
    }

    public static void setAppVolume(float volume)
    {
        appVolume = volume;
    }

    public static float getAppVolume()
    {
        return appVolume;
    }

    /** A test hands the ad that the next load of its type delivers. */
    public static void hand(Object ad)
    {
        handed.add(ad);
    }

    /** No ad server is here: a load is answered later on the main thread, with a handed ad or with no fill. */
    public static <T> void answer(final Class<T> type, final AdLoadCallback<T> callback)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Ads must be loaded on the main UI thread.");
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                for(Object ad : handed)
                {
                    if(type.isInstance(ad))
                    {
                        handed.remove(ad);
                        callback.onAdLoaded(type.cast(ad));
                        return;
                    }
                }
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }
}
