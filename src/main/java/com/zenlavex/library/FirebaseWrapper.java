package com.zenlavex.library;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Static-only wrapper. The options are given in code, as no build step generates them into the
 * resources here.
 */
public class FirebaseWrapper
{
    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void init(Activity activity)
    {
        // The default app exists once per process, and the activity may be created again.
        if(FirebaseApp.getApps(activity).isEmpty())
            FirebaseApp.initializeApp(activity, new FirebaseOptions.Builder()
                    .setApplicationId("YOUR_FIREBASE_APP_ID")
                    .build());
    }
}
