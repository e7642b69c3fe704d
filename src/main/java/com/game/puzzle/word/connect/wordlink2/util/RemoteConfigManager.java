/*
 * Lazily sets up one FirebaseRemoteConfig with developer mode off and defaults from
 * R.xml.remote_config_defaults. Callers fetch new values and either activate them as soon as a
 * fetch succeeds or later through activate().
 */
package com.game.puzzle.word.connect.wordlink2.util;

import com.game.puzzle.word.connect.wordlink2.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private static RemoteConfigManager instance = null;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            // The instance is created and set up in the same step, so remoteConfig is assigned
            // before any other method can use it.
            instance = new RemoteConfigManager();
            instance.setupConfig();
        }

        return instance;
    }

    private void setupConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public boolean activate() {
        // Returns false when there are no newly fetched values to activate.
        return remoteConfig.activateFetched();
    }

    public void fetchConfig(final boolean activateWhenFetched) {
        // Fetched values are cached for 3600 s, one hour. Developer mode would drop this to 0, but
        // setupConfig turns it off.
        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                // A failed fetch leaves the active values unchanged; with activateWhenFetched
                // false, fetched values wait until activate() is called.
                if (task.isSuccessful()) {
                    if (activateWhenFetched) {
                        remoteConfig.activateFetched();
                    }
                }
            }
        });
    }
}
