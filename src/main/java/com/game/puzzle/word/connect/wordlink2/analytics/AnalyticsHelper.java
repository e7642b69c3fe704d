package com.game.puzzle.word.connect.wordlink2.analytics;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;
import com.game.puzzle.word.connect.wordlink2.util.Utility;

import lib.base.analytics.Analytics;

/**
 * Events for the maker's analytics library, as category / action / label.
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;
    private Context context;

    private AnalyticsHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls at once still create one instance.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new AnalyticsHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void sendRealTimeEvents(String category, String action, String label) {
        Analytics.getInstance().logEvent(category, action, label);
    }

    /**
     * Logs through the same call as sendRealTimeEvents.
     */
    public static void sendEvents(String category, String action, String label) {
        Analytics.getInstance().logEvent(category, action, label);
    }

    /**
     * Reports that the app reached this user today: once per calendar day, labelled with the app version.
     */
    public void sendReachAnalytics() {
        long now = System.currentTimeMillis();
        if (!Utility.isSameDay(now, PrefsHelper.getLong(context, "reach_analytics_time"))) {
            // The time is stored before sending, so the event is not sent again that day even if
            // the send fails.
            PrefsHelper.putLong(context, "reach_analytics_time", now);
            sendRealTimeEvents("reach", "daily", Utility.getAppVersionName(context));
        }
    }

    /**
     * Why an ADW conversion check stopped before asking the server; code is the exit point.
     */
    public void sendAdwCheckRequestExitLog(String code) {
        sendEvents("adw_request", "exit", code);
    }
}
