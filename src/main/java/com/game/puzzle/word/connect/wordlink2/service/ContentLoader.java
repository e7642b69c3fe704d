/*
 * Requests the cont/ulct endpoint on the base server URL and returns the decrypted body as a
 * JSONObject; it sends no parameters besides the sign and the shared header. No result is cached,
 * so readCache returns null. parseResponse returns null when the body is missing or empty, or when
 * decryption or parsing throws.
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

public class ContentLoader extends RequestTask<JSONObject> {

    public ContentLoader(Context context) {
        super(context, "cont/ulct");
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {

        // The URL is read from ServerConfig on every call, so a change to the base URL applies to
        // the next request.
        String url = ServerConfig.getBaseUrl();
        RequestBuilder builder = RequestFactory.newTypedRequest(context, url, ServerConfig.UrlType.BASE_IF);
        builder.setParser(new StringParser());
        builder.addHeader(Base64Text.decode("WC1Qb3dlci1CeQ==", "utf8"), HeaderProvider.getValue(context));
        builder.setSign(sign);
        return builder.build();
    }

    @Override
    protected JSONObject readCache(CacheEntry cache, String from, String... pairs) {
        return null;
    }

    @Override
    protected JSONObject parseResponse(HttpResponse response, String from, String... pairs) {
        try {
            if(response != null && response.getBody()!= null) {
                String content = response.getBody();
                if(!TextUtils.isEmpty(content)) {
                    content = TextCipher.decrypt(content, -15);
                    return new JSONObject(content);
                }
            }
        }
        catch (Exception ignored) {

        }
        return null;
    }
}
