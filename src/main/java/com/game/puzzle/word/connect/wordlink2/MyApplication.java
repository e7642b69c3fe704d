/*
 * Holds the process-wide application object and runs start-up work. onCreate first publishes
 * itself through three static fields, then loads the default preferences, and only then starts
 * notifications, schedules the sync job and requests the ADW check.
 */
package com.game.puzzle.word.connect.wordlink2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.game.puzzle.word.connect.wordlink2.notification.UserNotificationManager;
import com.game.puzzle.word.connect.wordlink2.service.SyncServiceJbS;
import com.game.puzzle.word.connect.wordlink2.task.AdwHelper;

public class MyApplication extends Application {
    /**
     * The three static fields all point to this same object; each is null until onCreate has run.
     */
    public static MyApplication instance;
    public static MyApplication application;
    public static Context context;

    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        context = this;
        // Preferences are loaded before the init calls below, which may read them.
        ensureInitialized();
        UserNotificationManager.Init();
        SyncServiceJbS.schedule(this);
        AdwHelper.requestAdw(this, false);
    }

    /** Loads the default preferences once; safe to call from any thread. */
    public synchronized void ensureInitialized() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }

    public SharedPreferences getPrefs() {
        // This lazy call makes getPrefs work even before onCreate has loaded the preferences.
        ensureInitialized();
        return prefs;
    }

    /** The engine's player preferences, where last_play_time and the notification state live. */
    public SharedPreferences getSharedPrefs() {
        // The file name is the package name plus ".v2.playerprefs".
        return getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }
}
