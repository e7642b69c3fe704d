/*
 * Exercises the reminder path: NtfAlarmHelper.scheduleAlarm sets an AlarmManager alarm aimed at
 * AlarmReceiver, and the receiver decides whether to post a notification and which category its
 * tap intent carries. It judges by what UserNotificationManager recorded and by the shared prefs.
 * Each test moves the default time zone so the local clock reads noon, or 3 for closed hours, and
 * restores it afterwards. Helpers read alarms and posted notifications from Robolectric shadows,
 * and fireAlarm passes the alarm intent straight to onReceive. Further tests cover the tap and
 * delete intents, the running game, activity pause and resume, and the play-time gap.
 */
package com.game.puzzle.word.connect.wordlink2.notification;

import static com.game.puzzle.word.connect.wordlink2.TestSupport.drainBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured before any test changes it, so restoreZone can put the original default back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void daytime() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        atLocalHour(12);
    }

    @After
    public void restoreZone() {
        drainBackgroundTasks();
        TimeZone.setDefault(zone);
    }

    /** Picks a time zone in which the local clock now shows the given hour. */
    private static void atLocalHour(int hour) {
        // Worked example: at UTC hour 9, asking for hour 12 gives an offset of (12 - 9) * 3600000
        // = 10800000 ms, which is UTC+3. Asking for hour 3 gives -6 hours. Only whole hours shift,
        // so the minutes match UTC.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utc) * 3600000, "test"));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Sets the reminder alarm and hands its intent to the receiver it names (Robolectric delivers
     * a broadcast only where an intent filter matches, and AlarmReceiver has none).
     */
    private void fireAlarm() {
        NtfAlarmHelper.scheduleAlarm(app);
        // Reads the intent wrapped in the next alarm's PendingIntent, so this assumes
        // scheduleAlarm left exactly that alarm first in line.
        Intent intent = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, intent);
    }

    private Notification only() {
        // Fails unless exactly one notification was posted, then returns it.
        assertEquals(1, posted().size());
        return posted().getAllNotifications().get(0);
    }

    private static int category(Notification n) {
        // Returns 0 when the tap intent carries no category extra.
        return shadowOf(n.contentIntent).getSavedIntent()
                .getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CATEGORY, 0);
    }

    @Test
    public void hintHoldsTheMissingAnswer() throws Exception {
        // With the finish flag at 0, an operation recorded and GARDEN passed as the status word,
        // the receiver picks the hint category and puts that word in the text.
        UserNotificationManager.recordLevelFinish(0);
        UserNotificationManager.RecordOperationInLevel();
        UserNotificationManager.recordCurrentStatus(7, 0, "GARDEN");
        fireAlarm();
        Notification n = only();
        assertEquals(UserNotificationManager.NTF_CATEGORY_HINT, category(n));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("GARDEN"));
        assertTrue(NotificationKeys.getLastShowTime() > 0);
    }

    @Test
    public void dailyChallengeWhenNotWonToday() throws Exception {
        UserNotificationManager.recordMaxPassedLevel(40);
        UserNotificationManager.setDailyChallengeEnableLevel(35);
        // The second argument is a time in seconds one day earlier (86400 s). The max passed level
        // 40 is at or above the enable level 35.
        UserNotificationManager.recordCurrentStatus(41, System.currentTimeMillis() / 1000 - 86400, "");
        fireAlarm();
        assertEquals(UserNotificationManager.NTF_CATEGORY_DAILY_CHALLENGE, category(only()));
    }

    @Test
    public void wakeUpWhenChallengeWonTodayAndLevelFinished() throws Exception {
        UserNotificationManager.recordMaxPassedLevel(40);
        UserNotificationManager.setDailyChallengeEnableLevel(35);
        UserNotificationManager.RecordOperationInLevel();
        UserNotificationManager.recordLevelFinish(1);
        // Same levels as the daily challenge case, but the time is now and the level is marked
        // finished, so the wake-up category is chosen instead.
        UserNotificationManager.recordCurrentStatus(41, System.currentTimeMillis() / 1000, "GARDEN");
        fireAlarm();
        assertEquals(UserNotificationManager.NTF_CATEGORY_WAKEUP, category(only()));
    }

    @Test
    public void tapOpensTheGameWithTheCategory() throws Exception {
        // With nothing recorded, the posted notification carries the wake-up category.
        fireAlarm();
        only().contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> game =
                Robolectric.buildActivity(UnityPlayerActivity.class, started).create();
        assertEquals(UserNotificationManager.NTF_CATEGORY_WAKEUP, UnityPlayerActivity.mNtfId);
        assertTrue(UserNotificationManager.isFromNotification());
        // The splash sound is posted for the live activity: let it play before closing.
        shadowOf(Looper.getMainLooper()).idle();
        game.destroy();
    }

    @Test
    public void dismissingTwiceLeavesChanceAt049() throws Exception {
        fireAlarm();
        PendingIntent delete = only().deleteIntent;
        // Sent twice, and the main looper is then run so both dismissals are handled before the
        // stored value is read. The default of 1 would show up if nothing was stored.
        delete.send();
        delete.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.49f, MyApplication.instance.getSharedPrefs()
                .getFloat("notif_probability", 1f), 1e-4f);
    }

    @Test
    public void runningGameGetsNothing() throws Exception {
        ActivityController<UnityPlayerActivity> game =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        fireAlarm();
        assertEquals(0, posted().size());
        game.pause().stop().destroy();
    }

    @Test
    public void pauseSchedulesResumeCancels() {
        ActivityController<UnityPlayerActivity> game =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Pausing sets one alarm and resuming removes it.
        game.pause();
        assertEquals(1, alarms().getScheduledAlarms().size());
        game.resume();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        game.pause().stop().destroy();
    }

    @Test
    public void closedHoursOrSwitchedOffSetTheAlarmAgain() throws Exception {
        atLocalHour(3);
        // At 3 local time nothing is posted, but the alarm is set again.
        fireAlarm();
        assertEquals(0, posted().size());
        assertEquals(1, alarms().getScheduledAlarms().size());

        atLocalHour(12);
        // At noon with notifications switched off, the result is the same: no post and one alarm
        // set again.
        UserNotificationManager.setIsNotificationOn(0);
        fireAlarm();
        assertEquals(0, posted().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void onlyAfterTwelveHoursAndOncePerDay() throws Exception {
        long now = System.currentTimeMillis();
        // A last play one hour ago is too recent, so nothing is posted; 13 hours ago passes the
        // 12-hour gap.
        MyApplication.instance.getSharedPrefs().edit().putLong("last_play_time", now - 3600000L).apply();
        fireAlarm();
        assertEquals(0, posted().size());

        MyApplication.instance.getSharedPrefs().edit().putLong("last_play_time", now - 13 * 3600000L).apply();
        fireAlarm();
        assertEquals(1, posted().size());

        // onAppResume removes the posted notification, and a later alarm on the same day posts
        // none.
        NtfAlarmHelper.onAppResume(app);
        assertEquals(0, posted().size());
        fireAlarm();
        assertEquals(0, posted().size());
    }
}
