/*
 * Collects stateless static helpers for support mail, package info, calendar days and one stored
 * flag. The install-time and flag reads go through the static MyApplication.context, so that
 * context must be set before they are called.
 */
package com.game.puzzle.word.connect.wordlink2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.R;

import java.util.Calendar;

public class Utility {
    /** Set once the app's conversion check (AdwCheckRequest) got a positive answer. */
    public static final String KEY_ADW_CVT_CHECKED = "adw_cvt_checked";

    public static void sendEmailToOfficial(Activity activity, String subject) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject also serves
        // as the chooser title.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * Compares year and day-of-year in the device's default time zone. For example, 23:59 and
     * 00:01 on the next local day give false even though they are two minutes apart.
     */
    public static boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static long getInstallTime() {
        Context context = MyApplication.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown install time when the lookup fails.
            return 0;
        }
    }

    public static boolean isCheckADWCVT() {
        // Defaults to false when the flag was never written.
        return PrefsHelper.getBoolean(MyApplication.context, KEY_ADW_CVT_CHECKED, false);
    }
}
