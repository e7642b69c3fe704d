package com.game.puzzle.word.connect.wordlink2.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the reminder alarm when the game is left and decides when a reminder may go out.
 */
public class NtfAlarmHelper
{
    /**
     * A reminder goes out only from 9:00 to 22:00 local time; outside that window AlarmReceiver
     * sets the alarm again.
     */
    private static final int NOTIFY_START_HOUR = 9;
    private static final int NOTIFY_END_HOUR = 22;

    /**
     * shouldShowNotification asks for more than 12 hours since the last play (its default), so
     * the alarm fires a minute after that.
     */
    private static final long ALARM_DELAY = 12 * 3600000L + 60000L;

    public static boolean canNotify(Context context)
    {
        if (!UserNotificationManager.isNotificationOn()) {
            return false;
        }

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The end hour is exclusive: 21:59 passes, 22:00 does not. The hour is taken in the
        // device's time zone.
        return hour >= NOTIFY_START_HOUR && hour < NOTIFY_END_HOUR;
    }

    /**
     * Zero limits take shouldShowNotification's default of 12 hours for every level.
     */
    public static boolean shouldNotify(Context context)
    {
        return UserNotificationManager.shouldShowNotification(context, 0, 0, 0);
    }

    public static void scheduleAlarm(Context context)
    {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent replaces any earlier alarm, so only one is ever set. Since API 19
        // set() may fire later than asked.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_DELAY,
                getAlarmIntent(context));
    }

    public static void onAppPause(Context context)
    {
        scheduleAlarm(context);
    }

    /**
     * Back in the game: the reminder alarm and any reminder still shown are cancelled.
     */
    public static void onAppResume(Context context)
    {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches an equal PendingIntent, so getAlarmIntent must build the same intent that
        // scheduleAlarm used.
        manager.cancel(getAlarmIntent(context));

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes every notification of the app, not only reminders.
        notificationManager.cancelAll();
    }

    private static PendingIntent getAlarmIntent(Context context)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
