/*
 * Wraps FirebaseAnalytics in a lazily created singleton. The static sendEvent calls do nothing
 * until getInstance has run once, so events sent earlier are dropped without an error.
 */
package com.game.puzzle.word.connect.wordlink2.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics events. getInstance must be called once before the static sendEvent calls.
 */
public class FirebaseAnalyticsHelper {

    private static FirebaseAnalyticsHelper instance;
    private FirebaseAnalytics firebaseAnalytics;

    private FirebaseAnalyticsHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; it keeps only the
     * application context.
     */
    public static synchronized FirebaseAnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void sendEvent(String name, Bundle bundle) {
        if (instance != null) {
            instance.firebaseAnalytics.logEvent(name, bundle);
        }
    }

    public static void sendEvent(String name, Bundle bundle, String key, String value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A given bundle is changed in place, and an existing value under key is overwritten.
        bundle.putString(key, value);
        sendEvent(name, bundle);
    }
}
