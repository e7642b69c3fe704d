// Stand-in for the maker's device utility (base.sdk.common.util): the app's per-install id, made on
// first use and kept in the default preferences.
package base.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class DeviceInfo {
    private static final String KEY_INSTALL_ID = "device_install_id";

    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }

    public static String getUserId(Context context) {
        return getUuid(context);
    }

    public static String getSupportId(Context context) {
        return getUuid(context);
    }
}
