// Stand-in for the maker's library install facts (lib.base.common.prefs): when the app was
// installed, and the conversion time the library stored (in PrefStore's file), 0 when none.
package lib.base.common.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallInfo {
    private static final String KEY_CONVERSION_TIME = "conversion_time";

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static long getConversionTime(Context context) {
        return context.getSharedPreferences(PrefStore.FILE_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_CONVERSION_TIME, 0);
    }
}
