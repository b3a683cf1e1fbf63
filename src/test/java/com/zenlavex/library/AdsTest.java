/*
 * Robolectric tests of the ad wrappers running under an AppActivity. They cover the interstitial's
 * timer gating, its offline fallback and back-button handling, the offline interstitial activity
 * and its countdown, the banner's offline art, app-open ads on return to the foreground, and the
 * native ad getters. Each ad is handed in with MobileAds.hand before the request it should answer.
 */
package com.zenlavex.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenlavex.kolakwheelonthebus.AppActivity;
import com.zenlavex.kolakwheelonthebus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialWaitsForTheTimerShowsOnceAndBackWaitsForItsDismissal()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        idle();
        // Nothing was handed in before setup, so no interstitial is ready.
        assertFalse(AdMobInterstitialAdsWrapper.isInterstitialReady());

        // No fill: a show before the timer runs out does nothing, a forced one shows the offline ad and loads.
        AdMobInterstitialAdsWrapper.showInterstitialAds();
        idle();
        // The countdown is still running, so the call that is not forced starts nothing.
        assertNull(shadow.getNextStartedActivity());
        // The ad handed in here answers the load that the forced call starts.
        InterstitialAd ad = new InterstitialAd();
        MobileAds.hand(ad);
        AdMobInterstitialAdsWrapper.showInterstitialAds(true);
        idle();
        Intent offline = shadow.getNextStartedActivity();
        assertEquals(OfflineAdsActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(R.drawable.android_free_download595, offline.getIntExtra("DRAWABLE", 0));
        assertEquals("com.zenlavex.laguanaktematik", offline.getStringExtra("PACKAGE"));
        assertTrue(AdMobInterstitialAdsWrapper.isInterstitialReady());

        // Zeroing the countdown lets a call that is not forced show the loaded ad. Showing it uses
        // it up, so none is ready afterwards.
        OfflineAdsActivity.nextAdTimer = 0;
        AdMobInterstitialAdsWrapper.showInterstitialAds();
        idle();
        assertTrue(AdMobInterstitialAdsWrapper.isInterstitialShown());
        assertFalse(AdMobInterstitialAdsWrapper.isInterstitialReady());
        // While the interstitial is on screen, back is swallowed and the activity keeps running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Handed in before the close, so the reload that starts on dismissal gets an ad. Closing
        // also resets the countdown to the 180-second frequency.
        MobileAds.hand(new InterstitialAd());
        ad.close();
        idle();
        assertFalse(AdMobInterstitialAdsWrapper.isInterstitialShown());
        assertEquals(180, OfflineAdsActivity.nextAdTimer);
        assertTrue(AdMobInterstitialAdsWrapper.isInterstitialReady());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineInterstitialOpensTheStoreAndClosesAndTheTimerCountsDown() throws InterruptedException
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineAdsActivity.class)
                .putExtra("DRAWABLE", R.drawable.android_free_download595)
                .putExtra("PACKAGE", "com.example.game");
        OfflineAdsActivity activity = Robolectric.buildActivity(OfflineAdsActivity.class, intent).setup().get();
        FrameLayout layout = activity.findViewById(android.R.id.content);
        // The activity's own FrameLayout is the first child of the content view, with the art at
        // index 0 and Close at index 1.
        ImageView art = (ImageView) ((FrameLayout) layout.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.android_free_download595, shadowOf(art.getDrawable()).getCreatedFromResId());

        art.performClick();
        // The market: URI is started directly, so no fallback to the web page is taken here.
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(activity).getNextStartedActivity().getData());
        ((FrameLayout) layout.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());

        OfflineAdsActivity.initTimer(activity, 180);
        // 1.5 s covers exactly one tick, since the first tick runs after one second.
        Thread.sleep(1500);
        assertEquals(179, OfflineAdsActivity.nextAdTimer);
    }

    @Test
    public void bannerShowsTheOfflineArtUntilAnAdLoads()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // The phone screen type without a smart banner gives BANNER, and the top gravity gains
        // horizontal centring.
        assertSame(AdSize.BANNER, AdMobBannerWrapper.adView.getAdSize());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) AdMobBannerWrapper.adView.getLayoutParams()).gravity);
        View offlineBanner = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(1);
        // Before any ad loads, the offline art is visible and a tap opens the store page of the
        // promoted package.
        assertEquals(View.VISIBLE, offlineBanner.getVisibility());
        assertEquals(R.drawable.banner50, shadowOf(((ImageView) offlineBanner).getDrawable()).getCreatedFromResId());
        offlineBanner.performClick();
        assertEquals(Uri.parse("market://details?id=com.zenlavex.laguanaktematik"), shadowOf(activity).getNextStartedActivity().getData());

        // With an AdView handed in, a new activity's banner loads and its offline art, again child
        // 1, is hidden.
        MobileAds.hand(new AdView(activity));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(1).getVisibility());
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundAndLoadsTheNext()
    {
        AppOpenAd first = new AppOpenAd();
        MobileAds.hand(first);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        // The ad loaded at start is held but not shown, because the app has not yet returned from
        // the background.
        assertFalse(AdMobOpenAdWrapper.isShowingAd);

        // A stop followed by a start counts as a return, so the held ad shows.
        controller.pause().stop().restart().resume();
        assertTrue(AdMobOpenAdWrapper.isShowingAd);

        // The next ad is handed in before the first one closes, because dismissal starts the
        // reload. That reload supplies the ad for the second return.
        AppOpenAd second = new AppOpenAd();
        MobileAds.hand(second);
        first.close();
        idle();
        assertFalse(AdMobOpenAdWrapper.isShowingAd);
        controller.pause().stop().restart().resume();
        assertTrue(AdMobOpenAdWrapper.isShowingAd);
        second.close();
    }

    @Test
    public void nativeAdGettersCutTheAdTextAndReachTheAd() throws InterruptedException
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Before any native ad loads, the getters return the empty string.
        assertEquals("", AdMobNativeAdvancedWrapper.getHeadline());

        UnifiedNativeAd ad = new UnifiedNativeAd("A headline of thirty letters.", "Body", "Install the app now",
                Uri.parse("https://ads.example/image.png"), Uri.parse("https://ads.example/icon.png"));
        MobileAds.hand(ad);
        AdMobNativeAdvancedWrapper.init(activity, AdMobNativeAdvancedWrapper.TEST_KEY);
        // The test sleeps and then idles the main looper before it reads the getters.
        Thread.sleep(800);
        idle();

        // The 29-character headline comes back as its first 22 characters plus "...", and the call
        // to action as its first 12 characters plus "...". The 4-character body is unchanged.
        assertEquals("A headline of thirty l...", AdMobNativeAdvancedWrapper.getHeadline());
        assertEquals("Body", AdMobNativeAdvancedWrapper.getBody());
        assertEquals("Install the ...", AdMobNativeAdvancedWrapper.getCallToAction());
        assertEquals("https://ads.example/image.png", AdMobNativeAdvancedWrapper.getImageURI());
        assertEquals("https://ads.example/icon.png", AdMobNativeAdvancedWrapper.getIconURI());
        AdMobNativeAdvancedWrapper.registerImpression();
        AdMobNativeAdvancedWrapper.performClick();
        assertEquals(1, ad.impressions);
        assertEquals(1, ad.clicks);

        // An ad with only its headline: the missing parts read as "".
        MobileAds.hand(new UnifiedNativeAd("Headline", null, null, null, null));
        AdMobNativeAdvancedWrapper.init(activity, AdMobNativeAdvancedWrapper.TEST_KEY);
        Thread.sleep(800);
        idle();
        // Loading a new ad destroys the previous one, and any part the new ad lacks reads as an
        // empty string.
        assertTrue(ad.destroyed);
        assertEquals("Headline", AdMobNativeAdvancedWrapper.getHeadline());
        assertEquals("", AdMobNativeAdvancedWrapper.getBody() + AdMobNativeAdvancedWrapper.getCallToAction()
                + AdMobNativeAdvancedWrapper.getImageURI() + AdMobNativeAdvancedWrapper.getIconURI());
    }
}
