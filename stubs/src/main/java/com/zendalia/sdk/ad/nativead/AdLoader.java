/*
 * Stand-in for the ad SDK's native ad loader, which can't be had: no ads are ever served, so every
 * load fails at once and there is never an ad to click.
 */
package com.zendalia.sdk.ad.nativead;

import android.util.Log;
import android.view.View;

import java.util.List;

public class AdLoader {

    public interface AdListener {
        void onAdLoadSuccess(List<NativeAd.AdItem> list);

        void onAdLoadFail(int failId, String msg);
    }

    public static void load(NativeAd ad, AdListener listener) {
        Log.d("AdLoader", "load " + ad.adId + ": no ads are served");
        listener.onAdLoadFail(1, "no ad");
    }

    public static void handleClick(NativeAd.AdItem item, View view) {
        Log.d("AdLoader", "click on " + item);
    }
}
