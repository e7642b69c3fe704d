/*
 * Fetches the user's test configuration as JSON through the shared request-task machinery. The
 * task signs a typed request to the base server URL and adds one header holding the install's user
 * id from HeaderProvider. It never reads from cache, and it decrypts the reply text before parsing
 * it, so callers get either a JSONObject or null.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;
import android.text.TextUtils;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.net.ServerConfig;
import lib.core.util.codec.Base64Text;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

/**
 * Queries the user's test config and group.
 */
public class TestConfigLoader extends RequestTask<JSONObject> {

    public TestConfigLoader(Context context) {
        super(context, "config/test/query");
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        RequestBuilder builder = RequestFactory.newTypedRequest(context, ServerConfig.getBaseUrl(), ServerConfig.UrlType.BASE_IF);
        builder.setParser(new StringParser());
        builder.addHeader(Base64Text.decode("WC1Qb3dlci1CeQ==", "utf8"), HeaderProvider.getValue(context));
        builder.setSign(sign);
        return builder.build();
    }

    @Override
    protected JSONObject readCache(CacheEntry cache, String from, String... pairs) {
        // Never served from cache; queryConfig keeps the last config in prefs.
        return null;
    }

    @Override
    protected JSONObject parseResponse(HttpResponse response, String from, String... pairs) {
        try {
            if(response != null && response.getBody()!= null) {
                String content = response.getBody();
                if(!TextUtils.isEmpty(content)) {
                    // The body goes through the shared text cipher with the -15 argument before
                    // parsing; AdwConversionRequest makes the same call, so both replies use one
                    // format.
                    content = TextCipher.decrypt(content, -15);
                    return new JSONObject(content);
                }
            }
        }
        catch (Exception ignored) {

        }
        // Reached for a null response, a null or empty body, or any decrypt or JSON error, which
        // the catch above swallows.
        return null;
    }
}
