/*
 * Stand-in for the ad SDK's task manager, which can't be had: its reporter only logs each report
 * event; nothing is sent to the ad service.
 */
package com.zendalia.sdk.ad.asdkBase.common.c;

import android.util.Log;

import com.zendalia.sdk.ad.asdkBase.core.h.ReportEvent;

import java.util.Arrays;

public class TaskManager {

    public interface Reporter {
        void report(ReportEvent event);
    }

    private static final Reporter REPORTER = new Reporter() {
        @Override
        public void report(ReportEvent event) {
            Log.d("TaskManager", "report " + event.code + " " + Arrays.toString(event.urls));
        }
    };

    public static Reporter getReporter() {
        return REPORTER;
    }
}
