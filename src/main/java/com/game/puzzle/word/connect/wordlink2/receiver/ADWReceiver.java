/*
 * Runs an ADW request through AdwHelper on a background thread whenever this receiver gets a
 * broadcast, so onReceive returns without waiting for the request.
 */
package com.game.puzzle.word.connect.wordlink2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.puzzle.word.connect.wordlink2.task.AdwHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 收到广播后在后台线程执行 ADW 请求
 */
public class ADWReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        ExecutorService es = Executors.newCachedThreadPool();

        // The context is captured final so the runnable can still use it after onReceive has
        // returned.
        es.execute(new Runnable() {
            public void run() {
                AdwHelper.requestAdw(context, true);
            }
        });
    }

}
