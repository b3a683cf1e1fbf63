/*
 * Keeps one native advanced ad loaded and exposes its fields as strings for native code to render.
 * init stores the activity and ad unit key, then starts a Timer that runs loadNativeAd on the UI
 * thread, first after 500 ms and then every 10 minutes. A successful load destroys the previous
 * ad, replaces _ad and notifies native code through onAdLoaded, while a failed load destroys and
 * clears it. _loadingAds blocks overlapping loads and makes isAdLoaded false while a load is
 * pending, so during a reload every getter returns "" and impression and click calls do nothing.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobNativeAdvancedWrapper
{
    //==================================================================================================================================================
    // Constants
    //==================================================================================================================================================

    private static final String TAG = "AdmobNative";
    public static final String TEST_KEY = "ca-app-pub-3940256099942544/2247696110";

    //==================================================================================================================================================
    // Variables
    //==================================================================================================================================================

    private static Activity activity;
    /**
     * The current ad, destroyed and replaced on each successful load and set to null after a
     * failed one.
     */
    private static UnifiedNativeAd _ad;
    /**
     * True from loadAd until either the loaded or the failed callback runs.
     */
    private static boolean _loadingAds;
    private static String KEY;

    //==================================================================================================================================================
    // Native Callbacks
    //==================================================================================================================================================

    public static native void onAdLoaded();

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void init(Activity activity, String mKey)
    {
        AdMobNativeAdvancedWrapper.activity = activity;
        KEY = mKey;

        TimerTask task = new TimerTask()
        {
            public void run()
            {
                AdMobNativeAdvancedWrapper.activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        loadNativeAd();
                    }
                });
            }
        };

        int millisecondsUntilReload = 500;
        int millisecondsFrequencyReload = 600000;

        Timer timer = new Timer();
        // First load after 500 ms, then repeated every 600000 ms (10 minutes); each load is posted
        // to the UI thread.
        timer.schedule(task, millisecondsUntilReload, millisecondsFrequencyReload);
    }

    private static void loadNativeAd()
    {
        // While a load is in flight, timer ticks return here until a callback clears the flag.
        if(_loadingAds) return;

        Log.d(TAG, "loadNativeAd");

        AdLoader adLoader = new AdLoader.Builder(activity, KEY).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad)
            {
                // The previous ad is destroyed before it is replaced, so only the newest one is
                // held.
                if(_ad != null)
                    _ad.destroy();

                Log.d(TAG, "loadNativeAd: COMPLETE");
                Log.d(TAG, "icon: " + (ad.getIcon() != null ? ad.getIcon().getUri() : null));
                _ad = ad;
                // The flag is cleared before onAdLoaded, so the native side already sees
                // isAdLoaded as true.
                _loadingAds = false;
                onAdLoaded();
            }

        }).withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                _loadingAds = false;
                // After a failure no ad is kept, so the getters return empty strings until a later
                // load succeeds.
                if(_ad != null)
                    _ad.destroy();
                _ad = null;
                Log.e(TAG, "AdMobNativeAdvancedWrapper: " + errorCode);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE).build()).build();

        // Set before loadAd, so a tick that arrives before either callback is skipped.
        _loadingAds = true;
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                .addTestDevice("3426CB7559697D23050DA73CD35C2BCE")
                .addTestDevice("604a542f1e99696302e22d0f2570187e")
                .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                .build());
    }

    /**
     * Null becomes ""; a longer value is cut to length minus 3 characters plus "...", giving
     * exactly length characters. For example, a 30-character headline with length 25 becomes 22
     * characters plus "...".
     */
    private static String truncate(String value, int length)
    {
        if(value == null)
            return "";

        if(value.length() > length)
            return value.substring(0, length - 3) + "...";

        return value;
    }

    public static boolean isAdLoaded()
    {
        // False while a reload is pending, even if an older ad is still held in _ad.
        return _ad != null && !_loadingAds;
    }

    public static void registerImpression()
    {
        if(isAdLoaded())
        {
            Log.d(TAG, "registerImpression");

            // If recordImpression returns false, the failure is only logged.
            if(!_ad.recordImpression(new Bundle()))
                Log.e(TAG, "registerImpression failed");
        }
    }

    public static void performClick()
    {
        if(isAdLoaded())
        {
            Log.d(TAG, "performClick");
            _ad.performClick(new Bundle());
        }
    }

    /**
     * The headline is capped at 25 characters, the body at 90 and the call to action at 15, all
     * through truncate.
     */
    public static String getHeadline()
    {
        return (isAdLoaded() ? truncate(_ad.getHeadline(), 25) : "");
    }

    public static String getBody()
    {
        return (isAdLoaded() ? truncate(_ad.getBody(), 90) : "");
    }

    public static String getCallToAction()
    {
        return (isAdLoaded() ? truncate(_ad.getCallToAction(), 15) : "");
    }

    public static String getImageURI()
    {
        // Only the first image is used, and an empty image list gives "".
        return (isAdLoaded() && !_ad.getImages().isEmpty() ? _ad.getImages().get(0).getUri().toString() : "");
    }

    public static String getIconURI()
    {
        // An ad without an icon gives "".
        return (isAdLoaded() && _ad.getIcon() != null ? _ad.getIcon().getUri().toString() : "");
    }
}
