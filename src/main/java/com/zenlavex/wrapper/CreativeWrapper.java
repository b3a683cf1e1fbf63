/*
 * Keeps the app name from initWrapper, a paused flag toggled by onAppPaused and onAppResumed, and
 * a one-shot map of extras for the next notification. createNotification makes sure a channel
 * named after the app exists and builds an intent to the given activity class. That intent carries
 * the queued extras, which are then cleared, and the method posts an auto-cancelling notification
 * whose tap opens that activity.
 */
package com.zenlavex.wrapper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Static-only wrapper. createNotification also runs where initWrapper never did, as when FCM
 * starts the app's messaging service alone.
 */
public class CreativeWrapper
{
    private static String appName;
    /**
     * Public and written only by the two methods below. The tests read it to check the paused
     * state.
     */
    public static boolean paused;
    /**
     * Shared by all callers, so every extra added between two notifications goes to the next one.
     */
    private static final Map<String, String> notificationExtras = new HashMap<>();

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void initWrapper(Activity activity, String appName, String version, String packageName, String developerId)
    {
        CreativeWrapper.appName = appName;
    }

    public static void onAppPaused()
    {
        paused = true;
    }

    public static void onAppResumed()
    {
        paused = false;
    }

    public static void addNotificationExtra(String key, String value)
    {
        notificationExtras.put(key, value);
    }

    public static void createNotification(Context context, String className, String iconName, String title, String body)
    {
        // The channel is named after the app, from its label where initWrapper has not run.
        String channelName = appName != null ? appName : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // The package name is the one channel id. Creating a channel that already exists updates
        // its name instead of adding a second channel.
        String channelId = context.getPackageName();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));

        Intent intent = new Intent();
        intent.setClassName(context, className);
        // NEW_TASK is needed because the context may be a service rather than an activity.
        // CLEAR_TOP returns to an existing instance of the class instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for(Map.Entry<String, String> extra : notificationExtras.entrySet())
            intent.putExtra(extra.getKey(), extra.getValue());
        // Cleared right after copying, so the extras reach only this notification.
        notificationExtras.clear();

        // Each notification has its own id and request code, so a later one does not replace the extras of an earlier one.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // If iconName is not found as a drawable, getIdentifier returns 0 for the small icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
