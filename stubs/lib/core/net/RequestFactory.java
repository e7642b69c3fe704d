// Stand-in for the maker's network library (lib.core.net): hands out request builders. Whatever URL
// or kind the caller names, the request goes to ServerConfig.getBaseUrl() plus the path of the
// RequestTask that is building it.
package lib.core.net;

import android.content.Context;

import sdk.base.net.http.RequestBuilder;

public class RequestFactory {

    public static RequestBuilder newDefaultRequest(Context context) {
        return newUrlRequest(context, ServerConfig.getBaseUrl());
    }

    public static RequestBuilder newTypedRequest(Context context, String url, ServerConfig.UrlType type) {
        return newUrlRequest(context, url);
    }

    public static RequestBuilder newConfigRequest(Context context, boolean config, String name) {
        return newUrlRequest(context, ServerConfig.getBaseUrl());
    }

    public static RequestBuilder newUrlRequest(Context context, String url) {
        return new RequestBuilder(ServerConfig.getBaseUrl() + "/" + RequestTask.currentPath());
    }
}
