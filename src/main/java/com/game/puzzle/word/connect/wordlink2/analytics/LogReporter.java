package com.game.puzzle.word.connect.wordlink2.analytics;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.util.Utility;

import lib.core.util.online.OnlineLog;

/**
 * Reports the background log uploads to analytics.
 */
public class LogReporter {

    /**
     * Called when the online log went up.
     */
    public static void reportOnlineLog(Context context) {
        AnalyticsHelper.sendEvents("online_log", "upload", Utility.getAppVersionName(context));
    }

    /**
     * Reports a sync; the callback, when given, is told once the report is sent.
     */
    public static void reportEvents(Context context, OnlineLog.Callback callback) {
        AnalyticsHelper.sendEvents("sync", "report", Utility.getAppVersionName(context));
        // Runs on the caller's thread right after the event is handed to analytics.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
