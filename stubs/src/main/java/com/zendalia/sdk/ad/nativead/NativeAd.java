/*
 * Stand-in for the ad SDK's native ad slot, which can't be had: it only names the slot; no ad
 * item is ever made (AdLoader.load always fails).
 */
package com.zendalia.sdk.ad.nativead;

import android.content.Context;
import android.view.View;

public class NativeAd {

    final String adId;

    public NativeAd(Context context, String adId) {
        this.adId = adId;
    }

    /** One served ad, as the app binds it into its own views. */
    public interface AdItem {
        int getType();

        boolean isDownloadable();

        int getWidth();

        int getHeight();

        void setTitleId(int id);

        void setSourceId(int id);

        void setImageIds(int[] ids);

        void bindView(View view);
    }
}
