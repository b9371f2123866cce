/*
 * Stand-in for the maker's ad SDK initialiser, which can't be had: it records the call and sets
 * nothing up, so no ads are ever served.
 */
package com.zendalia.sdk.ad.core;

import android.content.Context;
import android.util.Log;

public class AdSdkInitializer {

    public static void init(Context context, String appId) {
        Log.d("AdSdkInitializer", "init " + appId + " (no ads are served)");
    }
}
