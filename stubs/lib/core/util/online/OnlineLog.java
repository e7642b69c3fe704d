// Stand-in for the maker's online-log uploader: logs each upload (tag "OnlineLog") and reports it
// complete at once.
package lib.core.util.online;

import android.content.Context;
import android.util.Log;

public class OnlineLog {
    public interface Callback {
        void onComplete();
    }

    public static void upload(Context context, Callback callback) {
        Log.i("OnlineLog", "upload " + context.getPackageName());
        if (callback != null) {
            callback.onComplete();
        }
    }
}
