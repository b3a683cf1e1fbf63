// Stand-in for the Google Mobile Ads SDK: see README.md.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public class NativeAd
{
    public static class Image
    {
        private final Uri uri;

        public Image(Uri uri)
        {
            this.uri = uri;
        }

        public Uri getUri()
        {
            return uri;
        }
    }
}
