/*
 * Stand-in for Umeng analytics under the short name the app calls (com.umeng.a.g): each call goes
 * to the MobclickAgent stand-in, which only records it.
 */
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class g {

    /** onPause */
    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    /** onResume */
    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    /** onEvent */
    public static void c(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** onEvent with attributes */
    public static void a(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }
}
