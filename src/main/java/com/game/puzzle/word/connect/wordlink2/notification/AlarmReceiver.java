/*
 * Handles an alarm broadcast while the game is not in the foreground. It either posts a
 * notification of the type UserNotificationManager picks, or it reschedules the alarm and flags an
 * existing but stopped activity to wake in the background.
 */
package com.game.puzzle.word.connect.wordlink2.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        // Nothing is posted while the activity exists and is running, so a live game never gets
        // its own reminder.
        if (activity != null && UnityPlayerActivity.mIsRunning) {
            return;
        }

        if (NtfAlarmHelper.canNotify(context))
        {
            if (NtfAlarmHelper.shouldNotify(context))
                UserNotificationManager.showNtfOfType(UserNotificationManager.getNtfType(), true);
        }
        else
        {
            NtfAlarmHelper.scheduleAlarm(context);

            if(activity != null && !UnityPlayerActivity.mIsRunning) {
                UnityPlayerActivity.mWakeUpBackground = true;
            }
        }
    }
}
