/*
 * Holds the SharedPreferences keys and defaults used by the notification logic, plus small read
 * and write helpers that go through PrefsHelper and the static MyApplication instance. Each helper
 * returns 0 or does nothing when that instance is null. Showing a type zeroes its counter, and
 * getNtfType restores the defaults once the last show falls on an earlier day.
 */
package com.game.puzzle.word.connect.wordlink2.notification;

import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;

import java.util.Random;

public class NotificationKeys
{
    public static String maxPassedLevelKey = "max_passed_level";
    public static String lastShowTimeKey = "nt_last_show_time";
    public static String levelFinishKey = "lf_finish";
    public static String coinKey = "coin";

    public static String operationInLevelKey = "operation_in_level";
    public static String dailyChallengeLevelKey = "ntf_dl_lvl";

    public static String hintPbKey = "nt_hint_pbl";
    public static String dailyChallengePbKey = "nt_dlcg_pbl";
    public static String wordPagePbKey = "nt_wp_pbl";

    /**
     * These are the values written back by resetDailyThresholds; the hint counter has no default
     * here.
     */
    public static int dailyChallengePbDefault = 50;
    public static int wordPagePbDefault = 50;

    /**
     * Players whose max passed level is below this only get hint or wake-up notifications.
     */
    public static int minLevelThreshold = 30;

    /**
     * Returns 0 before the application instance exists, which reads as a show long ago.
     */
    public static long getLastShowTime() {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return 0;
        }

        return PrefsHelper.getLong(app, lastShowTimeKey);
    }

    public static int getMaxPassedLevel() {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return 0;
        }

        return PrefsHelper.getInt(app, maxPassedLevelKey, 0);
    }

    /**
     * nextInt throws IllegalArgumentException when maxExclusive is 0 or negative; callers here
     * pass 3 or 4.
     */
    public static int randomInt(int maxExclusive)
    {
        Random random = new Random();
        return random.nextInt(maxExclusive);
    }

    public static void recordNotificationShown(String key) {

        if (MyApplication.instance == null) {
            return;
        }

        if (!TextUtils.isEmpty(key)) {
            // An empty or null key skips the counter reset, but the show time is still stamped.
            PrefsHelper.putInt(MyApplication.instance, key, 0);
        }

        PrefsHelper.putLong(MyApplication.instance, lastShowTimeKey, System.currentTimeMillis());
    }

    public static void resetDailyThresholds()
    {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }

        PrefsHelper.putInt(app, dailyChallengePbKey, dailyChallengePbDefault);
        PrefsHelper.putInt(MyApplication.instance, wordPagePbKey, wordPagePbDefault);
    }
}
