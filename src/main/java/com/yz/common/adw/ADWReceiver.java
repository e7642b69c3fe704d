/*
 * Wakes from the alarm set by AdwConversionManager.scheduleRetry and calls reportConversion with
 * force true on a pool thread, skipping the first-day and prior-conversion checks and the
 * five-second wait.
 */
package com.yz.common.adw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADWReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdwConversionManager.reportConversion(context, true);
            }
        });
    }
}
