// Stand-in for the ad SDK, which is not served: nothing here talks to an ad network.
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in: keeps the application id it is started with, and nothing more. */
public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String anApplicationId) {
        applicationId = anApplicationId;
    }
}
