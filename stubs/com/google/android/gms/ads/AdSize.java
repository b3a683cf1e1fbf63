// Stand-in for the Google Mobile Ads SDK: see README.md.
package com.google.android.gms.ads;

public class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height)
    {
    }
}
