/*
 * Builds an SdkConfig from the addresses and routes in EncodedConstants plus fixed values. It
 * connects the SDK's event callbacks to Firebase and to the app's AnalyticsHelper, then registers
 * a ContextModule and starts SdkManager with that config. The same context is used for the module,
 * the SDK start and the Firebase forwarding.
 */
package com.game.puzzle.word.connect.wordlink2.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.analytics.AnalyticsHelper;
import com.game.puzzle.word.connect.wordlink2.analytics.FirebaseAnalyticsHelper;

import sdk.core.callback.listener.EventListener;
import sdk.core.callback.listener.SdkCallback;
import sdk.core.module.ContextModule;
import sdk.core.setup.ModuleManager;
import sdk.core.setup.SdkConfig;
import sdk.core.setup.SdkManager;

public class AnalyticsInitializer {
    private Context context;

    public AnalyticsInitializer(Context context) {
        this.context = context;
    }

    public void initAnalytics() {
        SdkConfig config = new SdkConfig();
        config.setPrimaryAddress(EncodedConstants.primaryAddress);
        config.setMainAddress(EncodedConstants.mainAddress);
        config.setSecondaryAddress(EncodedConstants.secondaryAddress);
        // 50 * 1024 * 1024 = 52,428,800 bytes, or 50 MiB.
        config.setSizeLimit(50 * 1024 * 1024);
        config.setFifthRoute(EncodedConstants.fifthRoute);
        config.setSecondRoute(EncodedConstants.secondRoute);
        config.setThirdRoute(EncodedConstants.thirdRoute);
        config.setFourthRoute(EncodedConstants.fourthRoute);
        config.setFirstRoute(EncodedConstants.firstRoute);

        config.setChannel(EncodedConstants.channelAddress, "205");
        // Both targets get the same address and route pair.
        config.setFirstTarget(EncodedConstants.mainAddress, EncodedConstants.sharedRoute);
        config.setSecondTarget(EncodedConstants.mainAddress, EncodedConstants.sharedRoute);

        config.setVersion("2.0.1");
        config.setAppKey("YOUR_APP_KEY");
        config.setSdkCallback(new SdkCallback() {
        });

        config.setEventListener(new EventListener() {
            @Override
            public void onEvent(String eventName, Bundle bundle) {
                // Events with a null or empty name are dropped before reaching Firebase; category,
                // action and label events are passed on without any check.
                if (!TextUtils.isEmpty(eventName)) {
                    FirebaseAnalyticsHelper.getInstance(context).sendEvent(eventName, bundle);
                }
            }

            @Override
            public void onEvents(String category, String action, String label) {
                AnalyticsHelper.sendEvents(category, action, label);
            }
        });
        ModuleManager.getInstance().add(new ContextModule(context, 8));
        SdkManager.getInstance(context).init(config);
    }
}
