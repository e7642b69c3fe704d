// Stand-in for the maker's action library (lib.base.action.monitor): hands a received intent's action
// to the registered listeners and logs whether the store config changed since the last one.
package lib.base.action.monitor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lib.base.action.ActionHandler;

public class StoreMonitor {
    private static boolean changed;

    public static synchronized void setChanged(boolean value) {
        changed = value;
    }

    public static void handle(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        synchronized (StoreMonitor.class) {
            Log.i("StoreMonitor", intent.getAction() + (changed ? " (store config changed)" : ""));
            changed = false;
        }
        new ActionHandler(context.getApplicationContext()).handle(intent.getAction());
    }
}
