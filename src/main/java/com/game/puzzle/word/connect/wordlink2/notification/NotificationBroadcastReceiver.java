/*
 * Feeds notification dismissals back into the notification chance. The cancel PendingIntent built
 * here fires this receiver, which then lowers the chance through UserNotificationManager.
 */
package com.game.puzzle.word.connect.wordlink2.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("notification_cancelled"))
        {
            int id = intent.getIntExtra("notification_id", -1);
            // -1 is the default for a missing extra, so only intents that carry an id count as a
            // dismissal.
            if (id != -1)
                UserNotificationManager.ignoreNotification();
        }
    }

    public static PendingIntent createCancelIntent(Context context, int id)
    {
        Intent result = new Intent(context, NotificationBroadcastReceiver.class);
        result.setAction("notification_cancelled");
        result.putExtra("notification_id", id);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // only the newest id can reach onReceive.
        return PendingIntent.getBroadcast(context, 0, result, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
