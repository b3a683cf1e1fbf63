// Stand-in for the Google Mobile Ads SDK: see README.md.
// A test builds the ad it hands in, and reads what reached it: impressions, clicks, destroyed.
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the SDK's abstract class, this is concrete; recordImpression always returns true, and
 * performClick and destroy only update counters and a flag.
 */
public class UnifiedNativeAd
{
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image image;
    private final NativeAd.Image icon;
    public int impressions;
    public int clicks;
    public boolean destroyed;

    public UnifiedNativeAd(String headline, String body, String callToAction, Uri image, Uri icon)
    {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.image = image == null ? null : new NativeAd.Image(image);
        this.icon = icon == null ? null : new NativeAd.Image(icon);
    }

    public String getHeadline()
    {
        return headline;
    }

    public String getBody()
    {
        return body;
    }

    public String getCallToAction()
    {
        return callToAction;
    }

    public List<NativeAd.Image> getImages()
    {
        return image == null ? Collections.<NativeAd.Image>emptyList() : Collections.singletonList(image);
    }

    public NativeAd.Image getIcon()
    {
        return icon;
    }

    public boolean recordImpression(Bundle bundle)
    {
        impressions++;
        return true;
    }

    public void performClick(Bundle bundle)
    {
        clicks++;
    }

    public void destroy()
    {
        destroyed = true;
    }

    public interface OnUnifiedNativeAdLoadedListener
    {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
