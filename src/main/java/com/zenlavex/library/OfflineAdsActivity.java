/*
 * Shows the image from the DRAWABLE extra full screen, with a Close button in the top end corner.
 * Tapping the image calls openStore for the PACKAGE extra, the same helper the offline banner
 * uses. Static state holds a countdown in seconds that spaces out interstitials. initTimer sets
 * both the preferred frequency and the current count, and a Timer thread then decrements the count
 * once a second without stopping at zero.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The offline interstitial: the DRAWABLE art full screen, opening the store page of PACKAGE on a
 * tap. Also holds the countdown that gates non-forced interstitials.
 */
public class OfflineAdsActivity extends Activity
{
    /**
     * Written from the Timer thread and from outside, for example when AdsTest sets it to 0. It
     * goes negative after passing zero, so with 180 it reads 0 after 180 ticks and -1 one tick
     * later.
     */
    public static int nextAdTimer;
    /**
     * The full interval in seconds, kept so the countdown can restart from it. AdsTest sees 180
     * again after an interstitial closes.
     */
    public static int preferedAdsFrequency;
    private static Timer timer;

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void initTimer(Activity activity, int seconds)
    {
        preferedAdsFrequency = seconds;
        nextAdTimer = seconds;

        // A second init replaces the countdown rather than running two at once.
        if(timer != null)
            timer.cancel();

        timer = new Timer();
        // The first tick comes after one second and then one per second, so initTimer(activity,
        // 180) reads 179 after about 1.5 s.
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                nextAdTimer--;
            }
        }, 1000, 1000);
    }

    public static void openStore(Context context, String packageName)
    {
        try
        {
            // The market: scheme opens the store app. If no app handles it, startActivity throws
            // ActivityNotFoundException and the web page for the same id opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch(ActivityNotFoundException e)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    //==================================================================================================================================================
    // Activity
    //==================================================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String packageName = getIntent().getStringExtra("PACKAGE");
        FrameLayout layout = new FrameLayout(this);

        ImageView image = new ImageView(this);
        // FIT_XY stretches the art to fill the screen whatever its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(getIntent().getIntExtra("DRAWABLE", 0));
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openStore(OfflineAdsActivity.this, packageName);
            }
        });
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Added after the image, so the button draws on top of it.
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(layout);
    }
}
