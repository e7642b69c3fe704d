/*
 * Fetches an encrypted configuration from the path held in configPath, checks that the decrypted
 * text parses as JSON, and caches it for 365 days as a ValueMessage holding the raw string.
 * buildRequest adds the shared header from HeaderProvider and the sign. readCache returns a
 * previously stored ValueMessage. parseResponse returns null for a missing or empty body, a failed
 * decryption or invalid JSON.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.protocol.ValueMessage;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.util.codec.Base64Text;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import sdk.base.cache.CacheStore;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

public class CachedConfigLoader extends RequestTask<ValueMessage> {


    public static final String configPath = Base64Text.decode("Y29uZmlnL2dpcHM=", "utf8");
    public CachedConfigLoader(Context context) {
        super(context, configPath);
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        RequestBuilder builder = RequestFactory.newDefaultRequest(context);
        builder.setParser(new StringParser());
        builder.addHeader(Base64Text.decode("WC1Qb3dlci1CeQ==", "utf8"), HeaderProvider.getValue(context));
        builder.setSign(sign);
        return builder.build();
    }

    @Override
    protected  ValueMessage readCache(CacheEntry cache, String from, String... pairs) {
        return cache.getAs(ValueMessage.class);
    }

    @Override
    protected ValueMessage parseResponse(HttpResponse response, String from, String... pairs) {
        try {
            if(response != null && response.getBody()!= null) {
                String content = response.getBody();
                if(!TextUtils.isEmpty(content)) {
                    content = TextCipher.decrypt(content, -15);
                    // The parsed object is discarded: building it only makes invalid JSON throw,
                    // which skips the cache write and returns null.
                    new JSONObject(content);
                    ValueMessage valueMessage = new ValueMessage();
                    valueMessage.setValue(content);
                    // 31536000000 ms is 365 × 24 × 3600 × 1000, that is 365 days; the entry is
                    // keyed by from and an empty string.
                    CacheStore.put("temp", 31536000000L, valueMessage, from,"");
                    return valueMessage;
                }
            }
        }
        catch (Exception ignored) {

        }
        return null;
    }
}
