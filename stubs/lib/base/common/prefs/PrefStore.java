// Stand-in for the maker's library preferences store (lib.base.common.prefs): values kept in the
// library's own SharedPreferences file, apart from the app's default one.
package lib.base.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    static final String FILE_NAME = "lib.base.common.prefs";

    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static PrefStore getInstance(Context context) {
        return new PrefStore(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
