// Stand-in for the Google Mobile Ads SDK: see README.md.
package com.google.android.gms.ads.formats;

public class NativeAdOptions
{
    public static final int ORIENTATION_LANDSCAPE = 2;

    public static class Builder
    {
        public Builder setImageOrientation(int orientation)
        {
            return this;
        }

        public NativeAdOptions build()
        {
            return new NativeAdOptions();
        }
    }
}
