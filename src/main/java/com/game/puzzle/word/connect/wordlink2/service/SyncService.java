/*
 * Runs the app's background sync: a throttled online-log upload, event reporting, reach analytics,
 * and a remote config activate and fetch. syncAll fixes the order of these steps. It is shared by
 * this IntentService, which calls it on its worker thread, and by SyncServiceJbS.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.game.puzzle.word.connect.wordlink2.analytics.AnalyticsHelper;
import com.game.puzzle.word.connect.wordlink2.analytics.LogReporter;
import com.game.puzzle.word.connect.wordlink2.util.RemoteConfigManager;

import lib.core.util.online.OnlineLog;

/**
 * 数据请求服务。
 */
public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    /**
     * 距上次上传超过10分钟时上传在线日志。
     */
    public static void uploadOnlineLog(final Context context) {

        // The last upload time lives in the WORDTOUR preferences; with no stored value it reads 0,
        // so the first call always uploads.
        SharedPreferences sp = context.getSharedPreferences("WORDTOUR", Context.MODE_PRIVATE);
        long lastTime = sp.getLong("ONLINE_LOG_LAST_TIME", 0);
        if (System.currentTimeMillis() - lastTime > 600000L) {
            // The time is saved before the upload starts, so a failed upload still waits the full
            // 10 minutes; for example, a call 5 minutes after the last one skips the upload.
            sp.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            OnlineLog.upload(context, new OnlineLog.Callback() {
                @Override
                public void onComplete() {
                    LogReporter.reportOnlineLog(context);
                }
            });
        }
        // Events are reported on every call, whether or not the log upload ran.
        LogReporter.reportEvents(context, null);
    }

    public static void syncAll(final Context context) {
        uploadOnlineLog(context);
        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();

        RemoteConfigManager.getInstance().activate();
        RemoteConfigManager.getInstance().fetchConfig(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncAll(this);
    }

}
