/*
 * Decides whether a reminder should appear and which kind, based on progress the game stores in
 * SharedPreferences. The game pushes in its state through the record and set methods: level,
 * finish flag, coins, missing answer and challenge time. Callers gate on shouldShowNotification
 * and post with getNtfType and showNtfOfType. The showing chance lives in sNextNotificationChance
 * and is persisted as notif_probability. Each dismissal multiplies it by 0.7, down to 0.3, and the
 * first operation after a launch from a notification restores it to 1.0. Init must run before the
 * chance and the current level are read.
 */
package com.game.puzzle.word.connect.wordlink2.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;
import com.game.puzzle.word.connect.wordlink2.util.Utility;

import java.util.Random;

public class UserNotificationManager
{
    /**
     * These are the category ids passed to showNtfOfType; any value other than HINT and
     * DAILY_CHALLENGE, including both instant ones, gets wake-up text.
     */
    public static final int NTF_CATEGORY_WAKEUP = 1;
    public static final int NTF_CATEGORY_HINT = 2;
    public static final int NTF_CATEGORY_DAILY_CHALLENGE = 3;
    public static final int NTF_CATEGORY_INSTANT_WAKEUP = 10;
    public static final int NTF_CATEGORY_INSTANT_WAKEUP_DAILY_CHALLENGE = 11;

    private static boolean sIsFromNotification = false;
    private static int mNotifyType = 0;

    private static int mCurLevel = 0;
    /**
     * Set once the daily random draw in shouldShowNotification has run; Init clears it so that a
     * fresh process draws again.
     */
    public static boolean sCalculatedProbility = false;
    /**
     * Probability that a due notification is shown, kept between 0.3 and 1.0 by the methods here;
     * it is loaded by Init and saved on each change.
     */
    public static float sNextNotificationChance;

    /**
     * Read-once flag: shouldOpenWordPage returns it and clears it.
     */
    private static boolean mShouldOpenWordPage = false;
    private static boolean sShouldLaunchLuckySpin = false;

    public static void Init()
    {
        // Dereferences MyApplication.instance without a null check, so this must run after the
        // application is created.
        SharedPreferences prefs = MyApplication.instance.getSharedPrefs();
        sIsFromNotification = false;
        sCalculatedProbility = false;
        sNextNotificationChance = prefs.getFloat("notif_probability", 1.0f);
        mCurLevel = prefs.getInt("notif_cur_level", 0);
    }

    public static void RecordOperationInLevel()
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }

        PrefsHelper.putBoolean(app, NotificationKeys.operationInLevelKey, true);
        // Any operation in a level also restores the full chance when the game was opened from a
        // notification.
        recordFirstOperationFromNtf();
    }

    public static int getCurrentLevel()
    {
        return mCurLevel;
    }

    public static int getNtfType()
    {
        long lastShowingTime = NotificationKeys.getLastShowTime();
        boolean sameDay = Utility.isSameDay(System.currentTimeMillis(), lastShowingTime);
        // The per-type thresholds are restored when the last notification was shown on an earlier
        // day.
        if (!sameDay) {
            NotificationKeys.resetDailyThresholds();
        }

        boolean levelFinish = isLevelFinish();
        boolean hasOperation = isHasOperation();

        // True only while a level is in progress and has at least one player action in it.
        boolean hasOperationInLevel = (!levelFinish && hasOperation);

        String missingAnswer = MyApplication.instance.getSharedPrefs().getString("notif_miss_answer", "");

        // Example: max passed level 12 with an action and a stored missing answer gives HINT; the
        // same case with no stored answer gives WAKEUP, whatever the challenge state.
        if (NotificationKeys.getMaxPassedLevel() < NotificationKeys.minLevelThreshold) {
            if (hasOperationInLevel && !missingAnswer.isEmpty())
                return NTF_CATEGORY_HINT;
            else
                return NTF_CATEGORY_WAKEUP;
        }

        if (hasOperationInLevel && !missingAnswer.isEmpty())
            return NTF_CATEGORY_HINT;

        int threshold = PrefsHelper.getInt(MyApplication.instance,
                NotificationKeys.dailyChallengeLevelKey, 0);

        // A player below the level set by setDailyChallengeEnableLevel gets WAKEUP; with the
        // default of 0 this never applies.
        if (NotificationKeys.getMaxPassedLevel() < threshold) {
            return NTF_CATEGORY_WAKEUP;
        }

        long completeChallengeTime = MyApplication.instance.getSharedPrefs()
                .getLong("notif_challenge_win_time", System.currentTimeMillis());

        // The stored time is multiplied by 1000 before the same-day check, so it is read as
        // seconds. A challenge won today gives WAKEUP; otherwise the result is DAILY_CHALLENGE.
        boolean completeChallenge = Utility.isSameDay(System.currentTimeMillis(),
                completeChallengeTime * 1000);

        if (completeChallenge) {
            return NTF_CATEGORY_WAKEUP;
        } else
            return NTF_CATEGORY_DAILY_CHALLENGE;
    }

    public static void ignoreNotification()
    {
        // Dismissing a notification lowers the chance of the next one.
        reduceProbability();
    }

    public static boolean isFromNotification()
    {
        return sIsFromNotification;
    }

    private static boolean isHasOperation()
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return false;
        }

        return PrefsHelper.getBoolean(app, NotificationKeys.operationInLevelKey, false);
    }

    public static boolean isLevelFinish()
    {
        return PrefsHelper.getBoolean(MyApplication.instance,
                NotificationKeys.levelFinishKey, false);
    }

    public static boolean isNotificationOn()
    {
        return MyApplication.instance.getSharedPrefs().getBoolean("OPEN_NTF", true);
    }

    /**
     * Marks this launch as coming from a notification so that recordFirstOperationFromNtf can
     * restore the chance.
     */
    public static void launchFromNotification(int notifyType)
    {
        sIsFromNotification = true;
        mNotifyType = notifyType;
    }

    public static void recordCurrentStatus(int currentLevel, long lastPlayStartTime,
                                           String missingAnswer)
    {
        SharedPreferences prefs = MyApplication.instance.getSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("notif_cur_level", currentLevel);

        // Non-positive times and empty answers are not written, so the values stored earlier stay
        // in place.
        if (lastPlayStartTime > 0) {
            editor.putLong("notif_challenge_win_time", lastPlayStartTime);
        }

        if (!TextUtils.isEmpty(missingAnswer)) {
            editor.putString("notif_miss_answer", missingAnswer);
        }

        // apply writes asynchronously, while mCurLevel is updated in memory at once so
        // shouldShowNotification sees the new level immediately.
        editor.apply();

        mCurLevel = currentLevel;
    }

    public static void recordFirstOperationFromNtf()
    {
        // Acts only for launches marked by launchFromNotification; the flag stays set until Init,
        // so later operations keep resetting the chance to 1.0.
        if (sIsFromNotification) {
            sNextNotificationChance = 1.0f;
            MyApplication.instance.getSharedPrefs().edit().putFloat("notif_probability",
                    sNextNotificationChance).apply();
        }
    }

    public static void recordLevelFinish(int levelFinish)
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }

        // Any value other than 1 counts as not finished and also clears the in-level operation
        // flag, so the level starts with no recorded action.
        PrefsHelper.putBoolean(app, NotificationKeys.levelFinishKey, levelFinish == 1);

        if (levelFinish != 1) {
            PrefsHelper.putBoolean(MyApplication.instance,
                    NotificationKeys.operationInLevelKey, false);
        }
    }

    public static void recordMaxPassedLevel(int maxLevel)
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }

        PrefsHelper.putInt(app, NotificationKeys.maxPassedLevelKey, maxLevel);
    }

    public static void reduceProbability()
    {
        // Example: 1.0 becomes 0.7, then 0.49, then 0.343, and the next step, 0.2401, is clamped
        // to 0.3.
        sNextNotificationChance *= 0.7f;
        if (sNextNotificationChance < 0.3f) {
            sNextNotificationChance = 0.3f;
        }

        MyApplication.instance
                .getSharedPrefs()
                .edit()
                .putFloat("notif_probability", sNextNotificationChance)
                .apply();
    }

    public static void setDailyChallengeEnableLevel(int level)
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }

        PrefsHelper.putInt(app, NotificationKeys.dailyChallengeLevelKey, level);
    }

    public static void setIsNotificationOn(int isOpenNotification)
    {
        // 1 turns notifications on and any other value turns them off; isNotificationOn reads on
        // when nothing is stored.
        MyApplication.instance.getSharedPrefs().edit().putBoolean("OPEN_NTF",
                isOpenNotification == 1).apply();
    }

    public static boolean shouldOpenWordPage()
    {
        boolean result = mShouldOpenWordPage;
        mShouldOpenWordPage = false;

        return result;
    }

    public static boolean shouldShowBoringWakeNotifycation()
    {
        int maxPassedlevel = PrefsHelper.getInt(MyApplication.instance,
                NotificationKeys.maxPassedLevelKey, 0);

        // The check is strictly above 30, so level 30 itself returns false.
        if (maxPassedlevel > 30) {
            return true;
        }

        return false;
    }

    public static boolean shouldShowNoCoinsWakeNotifycation()
    {
        int coin = PrefsHelper.getInt(MyApplication.instance,
                NotificationKeys.coinKey, 0);

        boolean isFinishedLevel = isLevelFinish();

        // True for fewer than 100 coins while a level is unfinished.
        if (coin < 100 && !isFinishedLevel) {
            return true;
        }

        return false;
    }

    public static boolean shouldShowNotification(Context context, int levelThreshold, int brightHour, int endHour)
    {
        SharedPreferences prefs = MyApplication.instance.getSharedPrefs();
        long lastActiveTime = prefs.getLong("last_play_time", 0);

        // Idle time is in hours and stays at 12 unless all three arguments are positive. Example:
        // levelThreshold 20, brightHour 6, endHour 24 and mCurLevel 10 give 6 hours, or 21,600,000
        // ms; at level 20 or above it is 24 hours.
        long timeDiffThreshold = 12L;
        if (levelThreshold > 0 && brightHour > 0 && endHour > 0) {
            if (mCurLevel < levelThreshold) {
                timeDiffThreshold = brightHour;
            } else {
                timeDiffThreshold = endHour;
            }
        }

        timeDiffThreshold *= 3600000L;

        // A notification can show only when the game is not running and the player has been idle
        // past the threshold since last_play_time.
        if (!UnityPlayerActivity.mIsRunning) {
            if (System.currentTimeMillis() - lastActiveTime > timeDiffThreshold) {
                // Once sCalculatedProbility is set, a last_calc_probability from today makes later
                // calls return false without drawing, so the draw runs at most once per day after
                // Init.
                if (!sCalculatedProbility ||
                        !Utility.isSameDay(PrefsHelper.getLong(context,
                                        "last_calc_probability"),
                                System.currentTimeMillis())) {
                    sCalculatedProbility = true;
                    // The timestamp is saved before the draw, so a losing draw still uses up the
                    // day.
                    PrefsHelper.putLong(context, "last_calc_probability",
                            System.currentTimeMillis());

                    float random = new Random().nextFloat();
                    // nextFloat is uniform in [0, 1), so a chance of 0.7 shows a notification
                    // about 70% of the time.
                    if (random < sNextNotificationChance) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static void showNtfOfType(int type, boolean needAlert)
    {
        String key = null;

        switch (type) {
            case NTF_CATEGORY_HINT:
                // The index picks one of four hint texts, and the format string receives the
                // stored missing answer.
                int randomIndex = NotificationKeys.randomInt(4);
                String title = NotificationBuilder
                        .getHintTitle(MyApplication.instance, randomIndex);

                String missingAnswer = MyApplication.instance.getSharedPrefs().getString("notif_miss_answer", "");
                String msgText = String.format(NotificationBuilder
                        .getHintFormat(MyApplication.instance, randomIndex), missingAnswer);

                NotificationBuilder.showNotification(MyApplication.instance, type, title,
                        msgText, needAlert);

                key = NotificationKeys.hintPbKey;

                break;
            case NTF_CATEGORY_DAILY_CHALLENGE:
                randomIndex = NotificationKeys.randomInt(3);
                title = NotificationBuilder.getDailyChallengeTitle(MyApplication.instance, randomIndex);
                msgText = NotificationBuilder.getDailyChallengeContent(MyApplication.instance, randomIndex);

                NotificationBuilder.showNotification(MyApplication.instance, type, title,
                        msgText, needAlert);

                key = NotificationKeys.dailyChallengePbKey;

                break;
            case NTF_CATEGORY_WAKEUP:
            // Wake-up text also covers the instant categories and any unknown type, but the
            // original type is still passed to showNotification.
            default:
                randomIndex = NotificationKeys.randomInt(3);
                title = NotificationBuilder.getTitle(MyApplication.instance, randomIndex);
                msgText = NotificationBuilder.getContent(MyApplication.instance, randomIndex);

                NotificationBuilder.showNotification(MyApplication.instance, type, title,
                        msgText, needAlert);

                key = NotificationKeys.wordPagePbKey;

                break;
        }

        // Zeroes the counter for the shown category and stamps the last show time, which drives
        // the next day's threshold reset in getNtfType.
        NotificationKeys.recordNotificationShown(key);
    }

    public static void updateCoinValue(int newValue)
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }

        PrefsHelper.putInt(app, NotificationKeys.coinKey, newValue);
    }
}
