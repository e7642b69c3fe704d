/*
 * Hands every received broadcast to StoreMonitor.handle on a thread from a new cached pool, so
 * that work runs off the main thread where onReceive is called.
 */
package com.yz.base.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.base.action.monitor.StoreMonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HRAR extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StoreMonitor.handle(context, intent);
            }
        });
    }
}
