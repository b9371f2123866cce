/*
 * Stand-in for the maker's ad SDK manager (its log calls it HjAdManager), which can't be had:
 * init only records the app id, so the SDK's own screens (the in-app browser) can open; no ads
 * are ever served.
 */
package com.zendalia.sdk.ad.a;

import android.content.Context;
import android.util.Log;

public class AdLoader {

    private static String appId;

    public static boolean isInitialized() {
        return appId != null;
    }

    public static boolean init(Context context, String id) {
        Log.d("AdLoader", "init " + id + " (no ads are served)");
        appId = id;
        return true;
    }
}
