/*
 * Reads the server timestamp from the time path given by ServerConfig and returns it as a Long.
 * parseResponse returns the ts field of the decrypted JSON, or -1 when ts is absent. It also
 * returns -1 when the response or body is null or the JSON does not parse, so callers test for -1
 * rather than null. readCache returns null because nothing is cached.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.net.ServerConfig;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeLoader extends RequestTask<Long> {

    public ServerTimeLoader(Context context) {
        super(context, ServerConfig.getTimePath());
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        RequestBuilder builder = RequestFactory.newTypedRequest(context, ServerConfig.getBaseUrl(), ServerConfig.UrlType.BASE_IF);
        builder.setParser(new StringParser());
        builder.setSign(sign);
        return builder.build();
    }

    @Override
    protected Long readCache(CacheEntry cache, String from, String... pairs) {
        return null;
    }

    @Override
    protected Long parseResponse(HttpResponse response, String from, String... pairs) {
        if(response != null) {
            Object obj = response.getBody();
            if(obj != null) {
                // The body is read as an Object and turned into text with toString before
                // decryption.
                String content = obj.toString();
                try {
                    JSONObject json = new JSONObject(TextCipher.decrypt(content, -15));
                    return json.optLong("ts", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1L;
    }
}
