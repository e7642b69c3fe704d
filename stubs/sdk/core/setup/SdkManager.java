// Stand-in for the maker's SDK entry point: init logs the settings it got (tag "Sdk") and keeps
// the config, whose EventListener is where the SDK would send its own events.
package sdk.core.setup;

import android.content.Context;
import android.util.Log;

public class SdkManager {
    private static SdkManager instance;
    private SdkConfig config;

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(SdkConfig config) {
        this.config = config;
        Log.i("Sdk", "init " + config);
    }

    public SdkConfig getConfig() {
        return config;
    }
}
