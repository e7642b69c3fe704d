// Stand-in for the maker's ad statistics (lib.base.ads.stats): logs each tracked event.
package lib.base.ads.stats;

import android.content.Context;
import android.util.Log;

public class AdStats {
    public static void track(Context context, String category, String action, String label,
            String value, String extra, int source) {
        Log.i("AdStats", category + "/" + action + "/" + label + "/" + value + "/" + extra + "/" + source);
    }
}
