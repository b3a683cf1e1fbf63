/*
 * Robolectric tests of the game activity and how it drives the wrappers. They cover start-up
 * state, lifecycle effects on the banner, ad volume and billing, the privacy dialog in two
 * locales, the storage permission flow, the billing broadcast and push notifications. Each test
 * builds its own activity, and idle() runs work posted to the main looper before the assertions.
 */
package com.zenlavex.kolakwheelonthebus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlavex.library.IAP;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /**
     * Runs everything queued on the main looper, so posted callbacks such as dialogs and
     * broadcasts have happened before the next assertion.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheGameAndSetsTheWrappersGoing()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();

        assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
        assertTrue(Cocos2dxGLSurfaceView.getInstance().isFocused());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Setup must have started Firebase, created the billing client and started the ad timer.
        // 180 is the preferred ad frequency in seconds that was passed to initTimer.
        assertFalse(FirebaseApp.getApps(activity).isEmpty());
        assertNotNull(IAP.mBillingClient);
        assertEquals(180, OfflineAdsActivity.preferedAdsFrequency);
        // The activity registers a receiver for the billing purchases-updated broadcast.
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
    }

    @Test
    public void lifecycleSetsTheAdVolumeAndDestroyEndsBilling()
    {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Child 2 of the content frame is the banner AdView, because the offline banner image is
        // added just before it as child 1.
        AdView banner = (AdView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(2);
        // Another view takes focus here, so the later assertion shows that resume gives focus back
        // to the GL surface.
        EditText other = new EditText(controller.get());
        controller.get().addContentView(other, new ViewGroup.LayoutParams(1, 1));
        assertTrue(other.requestFocus());
        controller.pause().stop();
        assertTrue(banner.paused);
        // While the activity is stopped the ad volume is muted to 0, and resume restores it to 1.
        assertEquals(0f, MobileAds.getAppVolume(), 0f);

        controller.restart().resume();
        assertFalse(banner.paused);
        assertEquals(1f, MobileAds.getAppVolume(), 0f);
        assertTrue(Cocos2dxGLSurfaceView.getInstance().isFocused());

        Application application = controller.get().getApplication();
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
        // Destroy closes the billing connection and unregisters the purchases-updated receiver.
        assertEquals(BillingClient.ConnectionState.CLOSED, IAP.mBillingClient.getConnectionState());
        assertFalse(shadowOf(application).hasReceiverForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
    }

    @Test
    public void privacyDialogReadsThePolicyAndNextAsksForStorage()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.showPrivacyPolicy();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, and CreativeWrapper.paused stays set while it shows.
        assertEquals("Requires a number of permissions", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(CreativeWrapper.paused);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the policy web page and leaves the dialog up, so the user
        // still has to make a choice.
        assertEquals("https://www.kids-apps.example/privacypolicies.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());

        // The negative button closes the dialog, clears the paused flag and then requests the
        // storage permission with request code 189.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(CreativeWrapper.paused);
        assertEquals(189, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void privacyDialogIsInIndonesianInIndonesia()
    {
        Locale locale = Locale.getDefault();
        // The default locale is set to Indonesian for this test only and restored in finally, so
        // later tests keep their own locale.
        Locale.setDefault(new Locale("in", "ID"));
        try
        {
            Robolectric.buildActivity(AppActivity.class).setup().get().showPrivacyPolicy();
            idle();
            assertEquals("Memerlukan sejumlah izin", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void permissionIsAskedTheFirstTimeAndUntilGranted()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Asked twice while the permission is not granted, the answer stays true. It turns false
        // only once WRITE_EXTERNAL_STORAGE is granted.
        assertTrue(activity.shouldRequestPermission());
        assertTrue(activity.shouldRequestPermission());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(activity.shouldRequestPermission());
    }

    @Test
    public void aDeniedOrEmptyPermissionResultShowsTheToast()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A granted result shows no toast. An empty results array counts as not granted and shows
        // the toast, and so does a denial, for two toasts in total.
        activity.onRequestPermissionsResult(189, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onRequestPermissionsResult(189, permissions, new int[0]);
        assertEquals("Aplikasi memerlukan ijin untuk menyimpan gambar", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(189, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void billingBroadcastRefreshesTheInventoryWithNoStoreHere()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        ShadowLog.clear();

        // With no store service here, the refresh triggered by the broadcast fails with
        // SERVICE_DISCONNECTED. That code is the first IAP log line after the clear.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertEquals("refreshInventory: " + BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, ShadowLog.getLogsForTag("IAP").get(0).msg);
    }

    @Test
    public void pushNotificationOpensTheLauncherWithTheData()
    {
        AppActivity.FirebaseNotificationReceiver service = Robolectric.setupService(AppActivity.FirebaseNotificationReceiver.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(NotificationManager.class);
        Bundle message = new Bundle();
        message.putString("level", "3");
        // A data-only message posts nothing.
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(0, shadowOf(manager).size());

        // The gcm.n.e flag plus a title and body make this a notification message. It is posted
        // with those texts and the launcher icon.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New song");
        message.putString("gcm.n.body", "Sing along");
        service.onMessageReceived(new RemoteMessage(message));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New song", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sing along", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // The tap intent targets AppActivity and carries the message's level data field as an
        // extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("3", tap.getStringExtra("level"));
    }
}
