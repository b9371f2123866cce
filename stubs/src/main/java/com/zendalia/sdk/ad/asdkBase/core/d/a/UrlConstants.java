/*
 * Stand-in for the ad SDK's URL constants, which can't be had: the load-error track address
 * (ad id, error code, encoded description; the caller appends the app id). Nothing calls it: the
 * reporter stand-in only logs.
 */
package com.zendalia.sdk.ad.asdkBase.core.d.a;

public class UrlConstants {

    public static final String TRACK_URL_FORMAT = "http://track.service.example/ad/error?ad_id=%s&code=%d&desc=%s&app_id=";
}
