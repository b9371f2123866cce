/*
 * Stand-in for the ad SDK's report event, which can't be had: a code and the URLs it would call.
 */
package com.zendalia.sdk.ad.asdkBase.core.h;

public class ReportEvent {

    public final int code;
    public final String[] urls;

    public ReportEvent(int code, String[] urls) {
        this.code = code;
        this.urls = urls;
    }
}
