// Stand-in for the maker's analytics library: logs each event under the tag "Analytics" as
// "category/action/label".
package lib.base.analytics;

import android.util.Log;

public class Analytics {
    private static Analytics instance;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + "/" + action + "/" + label);
    }
}
