/*
 * Stand-in for the ad SDK's string codec, which can't be had: URL encoding in UTF-8.
 */
package com.zendalia.sdk.ad.asdkBase.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringCodec {

    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }

    public static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text == null ? "" : text, "UTF-8");
    }
}
