/*
 * Looks up reminder titles and texts by index in string arrays and posts a reminder. Every getter
 * indexes its array directly, so an index at or past the array's length throws. showNotification
 * sends a category's tap and delete actions to the game and the broadcast receiver, keyed by that
 * category.
 */
package com.game.puzzle.word.connect.wordlink2.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.game.puzzle.word.connect.wordlink2.R;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;

/**
 * Reminder texts from the string arrays in notifications.xml, and the posting of a reminder.
 */
public class NotificationBuilder
{
    private static final String CHANNEL_ALERT = "reminders";
    private static final String CHANNEL_QUIET = "reminders_quiet";

    public static String getHintTitle(Context context, int index)
    {
        return context.getResources().getStringArray(R.array.ntf_hint_titles)[index];
    }

    /**
     * Each format has one %s for the missing answer.
     */
    public static String getHintFormat(Context context, int index)
    {
        return context.getResources().getStringArray(R.array.ntf_hint_formats)[index];
    }

    public static String getDailyChallengeTitle(Context context, int index)
    {
        return context.getResources().getStringArray(R.array.ntf_daily_challenge_titles)[index];
    }

    public static String getDailyChallengeContent(Context context, int index)
    {
        return context.getResources().getStringArray(R.array.ntf_daily_challenge_contents)[index];
    }

    public static String getTitle(Context context, int index)
    {
        return context.getResources().getStringArray(R.array.ntf_wakeup_titles)[index];
    }

    public static String getContent(Context context, int index)
    {
        return context.getResources().getStringArray(R.array.ntf_wakeup_contents)[index];
    }

    /**
     * The category is the notification id, so a new reminder of a category replaces the old one.
     * From API 26 alerting is a channel setting, so a reminder without alert goes to a quiet
     * channel.
     */
    public static void showNotification(Context context, int type, String title, String text,
                                        boolean needAlert)
    {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = needAlert ? CHANNEL_ALERT : CHANNEL_QUIET;
            // Runs on every post; a channel that already exists keeps the importance it was
            // created with, so changing importance here only affects new installs.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(needAlert ? R.string.ntf_channel_name
                            : R.string.ntf_channel_quiet_name),
                    needAlert ? NotificationManager.IMPORTANCE_DEFAULT
                            : NotificationManager.IMPORTANCE_LOW));
            // The channel is chosen by needAlert, so on API 26 and up the channel decides the
            // reminder's sound and importance.
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        // Using type as the request code gives each category its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one of the same category.
        PendingIntent content = PendingIntent.getActivity(context, type,
                UnityPlayerActivity.createIntentFromNtf(context, type, 0, false),
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(content)
                .setDeleteIntent(NotificationBroadcastReceiver.createCancelIntent(context, type));

        if (needAlert) {
            // Sound and vibration defaults only take effect below API 26; from API 26 the channel
            // chosen above decides them.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        manager.notify(type, builder.build());
    }
}
