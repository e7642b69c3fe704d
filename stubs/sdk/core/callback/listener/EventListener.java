// Stand-in for the maker's SDK event listener: where the SDK hands its own events to the app.
package sdk.core.callback.listener;

import android.os.Bundle;

public interface EventListener {
    void onEvent(String eventName, Bundle bundle);

    void onEvents(String category, String action, String label);
}
