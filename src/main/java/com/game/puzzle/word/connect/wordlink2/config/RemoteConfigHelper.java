/*
 * Reads three keys from Firebase Remote Config. Every getter goes through getConfig, which calls
 * init first so the manager exists before any value is read; without a fetched or default value,
 * Firebase returns false for a boolean and an empty string for a string.
 */
package com.game.puzzle.word.connect.wordlink2.config;

import com.game.puzzle.word.connect.wordlink2.util.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote config values; the defaults are res/xml/remote_config_defaults.xml.
 */
public class RemoteConfigHelper {

    private static final String KEY_USER_BEHAVIOR_LOG = "user_behavior_log_enable";
    private static final String KEY_ADW_DTKN = "adw_dtkn";
    private static final String KEY_ADW_LID = "adw_lid";

    public static void init() {
        RemoteConfigManager.getInstance();
    }

    public static void fetchConfig() {
        // The manager does the fetch; the true is its own argument.
        RemoteConfigManager.getInstance().fetchConfig(true);
    }

    public static boolean isUserBehaviorLogEnable() {
        return getConfig().getBoolean(KEY_USER_BEHAVIOR_LOG);
    }

    public static String getADWDTKN() {
        return getConfig().getString(KEY_ADW_DTKN);
    }

    public static String getADWLID() {
        return getConfig().getString(KEY_ADW_LID);
    }

    private static FirebaseRemoteConfig getConfig() {
        // The manager sets the defaults the first time it is asked for.
        init();
        return FirebaseRemoteConfig.getInstance();
    }
}
