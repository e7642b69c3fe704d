// Stand-in for the maker's core library (lib.base.core): holds the callback the library's caller set.
package lib.base.core;

import android.content.Context;

public class CallbackManager {
    private static CallbackManager instance;
    private CoreConfig.Callback callback;

    public static synchronized CallbackManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public CoreConfig.Callback getCallback() {
        return callback;
    }

    public void setCallback(CoreConfig.Callback callback) {
        this.callback = callback;
    }
}
