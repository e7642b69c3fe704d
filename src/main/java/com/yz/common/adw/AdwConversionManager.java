/*
 * Drives a conversion report with limited retries: reportConversion checks stored state, then
 * starts a thread that sends an AdwConversionRequest built from the static campaign and channel.
 * The request count and the checked flag are kept in PrefStore, so they last across runs, and
 * scheduleRetry sets an alarm that wakes ADWReceiver to try again.
 */
package com.yz.common.adw;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import lib.base.common.prefs.InstallInfo;
import lib.base.common.prefs.PrefStore;

public class AdwConversionManager {

    /**
     * Read by the request thread when it runs; if either one is empty at that point, nothing is
     * sent.
     */
    public static String campaign;
    public static String channel;

    public static int getRequestTimes(Context context) {
        return PrefStore.getInstance(context).getInt(
                "adw_request_times", 0);
    }

    public static boolean isCvtChecked(Context pContext) {
        if (pContext == null) {
            return false;
        }
        return PrefStore.getInstance(pContext).getBoolean(
                "is_check_adwcvt", false);
    }

    public static void incrementRequestTimes(Context context) {
        int times = PrefStore.getInstance(context).getInt(
                "adw_request_times", 0);
        times++;
        PrefStore.getInstance(context).putInt("adw_request_times",
                times);
    }

    public static void setCvtChecked(Context pContext, boolean pChecked) {
        if (pContext == null) {
            return;
        }
        PrefStore.getInstance(pContext).putBoolean("is_check_adwcvt",
                pChecked);
    }

    public static void scheduleRetry(Context context) {
        long delay = 60 * 1000;
        // A count of 2 waits three minutes (180000 ms); any other count, such as 1, waits one
        // minute (60000 ms).
        int times = getRequestTimes(context);
        if (times == 1) {
        } else if (times == 2) {
            delay = 3 * 60 * 1000;
        }
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ADWReceiver.class);
        // Request code 0 with no flags gives the same PendingIntent on every call, so
        // AlarmManager.set replaces any alarm still pending for it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delay, pi);

    }

    public static void reportConversion(final Context context, final boolean force) {
        if (!force) {
            if (isCvtChecked(context)) {
                return;
            }

            if (InstallInfo.getConversionTime(context) > 0) {

                return;
            }

            // Unforced reports stop once more than 24 hours have passed since the install time.
            if (System.currentTimeMillis() - InstallInfo.getInstallTime(context) > 24 * 60 * 60 * 1000) {
                return;
            }
        }

        int times = getRequestTimes(context);
        // Once the stored count reaches 3, no further request thread is started.
        if (times >= 3) {
            return;
        }
        new Thread() {

            @Override
            public void run() {
                if (!force) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                String lcampaign = campaign;
                String lchannel = channel;

                if (TextUtils.isEmpty(lcampaign) || TextUtils.isEmpty(lchannel)) {
                    return;
                }
                if (isCvtChecked(context)) {
                    return;
                }
                AdwConversionRequest ac = new AdwConversionRequest(
                        context.getApplicationContext(), lcampaign, lchannel);
                ac.execute();
            }
        }.start();

    }
}
