// Stand-in for the maker's SDK setup (sdk.core.setup): the settings the app gives the SDK.
package sdk.core.setup;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.core.callback.listener.EventListener;
import sdk.core.callback.listener.SdkCallback;

public class SdkConfig {
    private final Map<String, String> settings = new LinkedHashMap<>();
    private SdkCallback sdkCallback;
    private EventListener eventListener;

    private void set(String name, String value) {
        settings.put(name, value);
    }

    public void setPrimaryAddress(String address) {
        set("primaryAddress", address);
    }

    public void setMainAddress(String address) {
        set("mainAddress", address);
    }

    public void setSecondaryAddress(String address) {
        set("secondaryAddress", address);
    }

    public void setSizeLimit(long bytes) {
        set("sizeLimit", String.valueOf(bytes));
    }

    public void setFirstRoute(String route) {
        set("firstRoute", route);
    }

    public void setSecondRoute(String route) {
        set("secondRoute", route);
    }

    public void setThirdRoute(String route) {
        set("thirdRoute", route);
    }

    public void setFourthRoute(String route) {
        set("fourthRoute", route);
    }

    public void setFifthRoute(String route) {
        set("fifthRoute", route);
    }

    public void setChannel(String address, String channel) {
        set("channel", address + " " + channel);
    }

    public void setFirstTarget(String address, String route) {
        set("firstTarget", address + " " + route);
    }

    public void setSecondTarget(String address, String route) {
        set("secondTarget", address + " " + route);
    }

    public void setVersion(String version) {
        set("version", version);
    }

    public void setAppKey(String appKey) {
        set("appKey", appKey);
    }

    public void setSdkCallback(SdkCallback callback) {
        sdkCallback = callback;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public String toString() {
        return settings.toString();
    }
}
