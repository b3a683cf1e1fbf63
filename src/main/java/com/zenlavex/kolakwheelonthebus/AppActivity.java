/*
 * Hosts the Cocos2d-x game and connects the ad, billing, Firebase and CreativeWrapper libraries to
 * the Android activity lifecycle. onCreate stores the activity reference that the receiver and
 * showPrivacyPolicy check, initializes the wrappers and registers a receiver that refreshes the
 * IAP inventory on purchase-update broadcasts, and onDestroy ends the billing connection and
 * unregisters that receiver. Each lifecycle override calls the superclass first, then forwards to
 * AdMobWrapper. The permission flow runs from showPrivacyPolicy, whose Next button calls
 * requestPermission, to onRequestPermissionsResult under request code 189. A nested messaging
 * service turns incoming push notifications into local notifications through CreativeWrapper.
 */
package com.zenlavex.kolakwheelonthebus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AdMobInterstitialAdsWrapper;
import com.zenlavex.library.AdMobOpenAdWrapper;
import com.zenlavex.library.AdMobWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity
{
    /**
     * Set to this at the start of onCreate and null before then, so the receiver and
     * showPrivacyPolicy do nothing until the activity has been created.
     */
    Activity activity;

    /**
     * Registered in onCreate for the billing purchases-updated action and unregistered in
     * onDestroy; it posts the refresh through runOnUiThread so IAP.refreshInventory always runs on
     * the UI thread.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activity != null)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IAP.refreshInventory();
                    }
                });
            }
        }
    };


    /**
     * Shows a non-cancelable explanation dialog whose text depends on the device locale; only the
     * Next button closes it, and that button also starts the storage permission request.
     */
    public void showPrivacyPolicy()
    {
        if(activity == null) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Paired with onAppResumed in the Next handler; the Read button never resumes, so
                // the pause lasts until Next is pressed.
                CreativeWrapper.onAppPaused();
                String message = null;
                String title = null;
                String nextTitle = null;
                String readTitle = null;
                // Compares the default locale's country display name as an exact string; any other
                // value falls back to the English texts.
                if(Locale.getDefault().getDisplayCountry().equals("Indonesia")){
                    message = getResources().getString(R.string.app_name) + " memerlukan akses ke izin agar berfungsi dengan baik. Kami menangani privasi dengan sangat serius. Untuk mempelajari lebih lanjut tentang cara kami menangani hal ini, baca kebijakan privasi kami : https://www.kids-apps.example/privacypolicies.html";
                    title = "Memerlukan sejumlah izin";
                    nextTitle = "Berikutnya";
                    readTitle = "Baca Kebijakan Privasi";
                }
                else{
                    message = getResources().getString(R.string.app_name) + " requires access to permissions to function properly. We take privacy very seriously. To learn more about how we handle this, please read our privacy policy : https://www.kids-apps.example/privacypolicies.html";
                    title = "Requires a number of permissions";
                    nextTitle = "Next";
                    readTitle = "Read Privacy Policy";
                }

                // Buttons get null listeners here and are rewired in onShow, because getButton
                // returns them only once the dialog is shown, and a click listener set directly on
                // a button replaces the dialog's own handling that would dismiss it.
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setTitle(title)
                        .setPositiveButton(readTitle, null)
                        .setNegativeButton(nextTitle, null)
                        .setCancelable(false)
                        .create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialogInterface) {
                        Button readButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                        readButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the policy page in another activity while the dialog stays
                                // open, so the user comes back to the same dialog.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kids-apps.example/privacypolicies.html"));
                                startActivity(intent);
                            }
                        });

                        Button nextButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resumes first, then requests the permission, then dismisses, so
                                // the system permission prompt appears as this dialog closes.
                                CreativeWrapper.onAppResumed();
                                requestPermission();
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });

                alertDialog.show();
            }
        });
    }

    public boolean shouldRequestPermission() {
        // Returns false before onCreate has assigned activity, without touching the stored flag.
        if(activity == null) return false;

        SharedPreferences settings = this.getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
        // The "ft" flag defaults to true. The first call ever clears it and returns true whatever
        // the permission state. Later calls return true only on API 23+ while write-storage is not
        // granted. Below 23 they always return false.
        boolean firstTime = settings.getBoolean("ft", true);
        if (firstTime) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ft", false).apply();
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if(ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_DENIED)
                {
                    // Show Dialog
                    return true;
                }
            }
        }

        return false;
    }

    public void requestPermission() {
        // Below API 23 nothing is requested, so onRequestPermissionsResult is not called for this
        // flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 189 must match the case in onRequestPermissionsResult, or the result is
            // ignored there.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 189);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 189:
            {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //nothing
                }
                else
                {
                    // Shown only in Indonesian, unlike the dialog, which switches language by
                    // locale.
                    Toast.makeText(this, "Aplikasi memerlukan ijin untuk menyimpan gambar", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so any code reached from the base class setup already
        // sees a non-null activity.
        activity = this;
        super.onCreate(savedInstanceState);

        // Lock Screen from Sleeping
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Banner Ads
        int bannerDrawableID;
        String screenType = getResources().getString(R.string.screen_type);
        // The screen_type resource picks the fallback banner drawable: the value phone gives
        // banner50, and any other value gives banner90.
        if(screenType.equals("phone"))
            bannerDrawableID = R.drawable.banner50;
        else
            bannerDrawableID = R.drawable.banner90;

        // Init wrapper
        IAP.init(this);
        FirebaseWrapper.init(this);
        CreativeWrapper.initWrapper(this,
                getResources().getString(R.string.app_name),
                "1.0",
                this.getPackageName(),
                "Kids+Apps");
        AdMobWrapper.initWithAppID(this, "YOUR_ADMOB_APP_ID", true);
        AdMobOpenAdWrapper.init(activity, "YOUR_OPEN_AD_UNIT_ID", false);
        AdMobBannerWrapper.init(this,
                R.string.screen_type,
                "YOUR_BANNER_AD_UNIT_ID",
                bannerDrawableID,
                "com.zenlavex.laguanaktematik",
                48,
                true,
                false);

        AdMobInterstitialAdsWrapper.init(this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                R.drawable.android_free_download595,
                "com.zenlavex.laguanaktematik",
                true);
        OfflineAdsActivity.initTimer(this, 180);

        // Init Billing
        IntentFilter iapFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Must stay paired with unregisterReceiver in onDestroy; without that call the activity
        // would leak the registered receiver.
        registerReceiver(broadcastReceiver, iapFilter);

    }

    @Override
    public void onStart() {
        super.onStart();
        AdMobWrapper.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobWrapper.onResume(this);
        // Ad audio is set to full volume here and muted in onStop, so it follows whether the
        // activity is visible.
        MobileAds.setAppVolume(1f);

        View view = getCurrentFocus();
        // Gives the Cocos2d-x GL view input focus again after a resume whenever another view, or
        // none, holds focus.
        if(view != Cocos2dxGLSurfaceView.getInstance()) {
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AdMobWrapper.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AdMobWrapper.onStop(this);
        MobileAds.setAppVolume(0f);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AdMobWrapper.onDestroy(this);
        // Ends the billing client connection before the receiver that triggers inventory refreshes
        // is unregistered.
        IAP.mBillingClient.endConnection();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // When AdMobWrapper.onBackPressed returns true, it has consumed the key and the default
        // handling that would finish the activity is skipped.
        if(!AdMobWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Declared static so the system can create the service without an enclosing AppActivity
     * instance.
     */
    public static class FirebaseNotificationReceiver extends FirebaseMessagingService
    {
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // Messages with no notification payload, such as data-only messages, are ignored here.
            if (remoteMessage.getNotification() != null) {
                Map<String, String> data = remoteMessage.getData();
                if(data != null) {
                    // Each data pair is added to CreativeWrapper before createNotification is
                    // called.
                    for (String key : data.keySet()) {
                        CreativeWrapper.addNotificationExtra(key, data.get(key));
                    }
                }

                String packageName = this.getPackageName();
                // The target is the class name of this package's launch activity, looked up at
                // runtime instead of being fixed in code.
                CreativeWrapper.createNotification(this,
                        getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName(),
                        "ic_launcher",
                        remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody());
            }
        }
    }
}
