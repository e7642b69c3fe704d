// Stand-in for the maker's referral library (base.sdk.referral.check): whether to query the referral
// keyword again. Rule: always when forced, otherwise while fewer than maxTimes queries were made (the
// count is kept in the default preferences).
package base.sdk.referral.check;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReferralChecker {
    private static final String KEY_TIMES = "referral_requery_times";

    public static boolean shouldRequery(Activity activity, int maxTimes, boolean force) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        int times = sp.getInt(KEY_TIMES, 0);
        if (!force && times >= maxTimes) {
            return false;
        }
        sp.edit().putInt(KEY_TIMES, times + 1).apply();
        return true;
    }
}
