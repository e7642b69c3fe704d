/*
 * Tracks how many times an ADW check has been attempted, stored in default preferences under
 * "adw_request_times". That count sets the delay of an alarm that fires ADWReceiver, and no
 * request is made once it reaches three. Unless forced, requestAdw first exits in three cases:
 * Utility reports the check as done, the game's own preferences already hold a play time, or more
 * than a day has passed since install. Each exit logs its own code. The request itself runs on a
 * new thread, after a five second pause when not forced, and is sent only when remote config
 * supplies both a token and an id.
 */
package com.game.puzzle.word.connect.wordlink2.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.adw.AdwCheckRequest;
import com.game.puzzle.word.connect.wordlink2.analytics.AnalyticsHelper;
import com.game.puzzle.word.connect.wordlink2.config.RemoteConfigHelper;
import com.game.puzzle.word.connect.wordlink2.receiver.ADWReceiver;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;
import com.game.puzzle.word.connect.wordlink2.util.Utility;

public class AdwHelper {


    public static int getAdwRequestTimes(Context context) {
        return PrefsHelper.getInt(context, "adw_request_times", 0);
    }

    public static void incrementAdwRequestTimes(Context context) {
        // A missing key reads as 0, so the first call stores 1.
        int times = PrefsHelper.getInt(context, "adw_request_times", 0);
        PrefsHelper.putInt(context, "adw_request_times", times + 1);
    }

    public static void scheduleAdwAlarm(Context context) {
        int times = AdwHelper.getAdwRequestTimes(context);
        //设置个时间间隔
        long interval;
        // The delay comes from the stored attempt count: 1 gives 60 s, 2 gives 180 s, and 0 or 3
        // and above fall back to 60 s.
        if (times == 1) {
            interval = 60 * 1000;
        } else if (times == 2) {
            interval = 180 * 1000;
        } else {
            interval = 60 * 1000;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ADWReceiver.class);
        // The same explicit ADWReceiver intent and request code 0 give a matching PendingIntent
        // each time, so a later call replaces a pending alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
    }

    public static void requestAdw(final Context context, final boolean force) {
        if (!force) {
            if(Utility.isCheckADWCVT()){
                AnalyticsHelper.getInstance(MyApplication.context).sendAdwCheckRequestExitLog("1");
                return ;
            }

            SharedPreferences sp = MyApplication.context.getSharedPreferences(MyApplication.context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
            long lastPlayTime = sp.getLong("last_play_time", 0);
            // Any stored play time above 0 means the game has been played, so the unforced path
            // stops with code 2.
            if (lastPlayTime > 0) {
                AnalyticsHelper.getInstance(MyApplication.context).sendAdwCheckRequestExitLog("2");
                return;
            }
            long installTime = Utility.getInstallTime();
            long currTime = System.currentTimeMillis();
            // 24 * 60 * 60 * 1000 is one day, 86,400,000 ms. An install 25 hours ago exits with
            // code 3, while one 23 hours ago goes on.
            if ((currTime - installTime) > (24 * 60 * 60 * 1000)) {
                AnalyticsHelper.getInstance(MyApplication.context).sendAdwCheckRequestExitLog("3");
                return;
            }
        }

        // This cap also applies when forced: once the count reaches 3, nothing more is sent.
        if (getAdwRequestTimes(context) >= 3) {
            AnalyticsHelper.getInstance(MyApplication.context).sendAdwCheckRequestExitLog("5");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (!force) {
                    try {
                        // If the pause is interrupted, the trace is printed and the request still
                        // goes ahead.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                String tokenStr = RemoteConfigHelper.getADWDTKN();
                String lid = RemoteConfigHelper.getADWLID();
                // isCheckADWCVT is checked again after the pause, so a change during those five
                // seconds also ends with code 4.
                if (!TextUtils.isEmpty(tokenStr) && !TextUtils.isEmpty(lid) && !Utility.isCheckADWCVT()) {
                    new AdwCheckRequest(context.getApplicationContext(), tokenStr, lid).send();

                }else{
                    AnalyticsHelper.getInstance(MyApplication.context).sendAdwCheckRequestExitLog("4");
                }
            }
        }.start();
    }

}
