/*
 * Sends a CD key to the cdkey/verify endpoint on the base server URL and returns the decrypted
 * JSON reply. Nothing is cached, so readCache always yields null. A missing body, an empty body or
 * a parse failure also gives null.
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

public class CdKeyVerifier extends RequestTask<JSONObject> {

    public CdKeyVerifier(Context context) {
        super(context, "cdkey/verify");
    }


    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        String url = ServerConfig.getBaseUrl();
        RequestBuilder builder = RequestFactory.newTypedRequest(context, url, ServerConfig.UrlType.BASE_IF);
        builder.setParser(new StringParser());
        builder.addHeader(Base64Text.decode("WC1Qb3dlci1CeQ==", "utf8"), HeaderProvider.getValue(context));
        builder.setSign(sign);
        // pairs[0] must hold the key; calling with no pairs throws ArrayIndexOutOfBoundsException
        // here, outside any catch in this method.
        builder.addParam("cdkey", pairs[0]);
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
                    // Replies are decrypted with TextCipher and the argument -15, as the other
                    // loaders alongside this one do, before parsing.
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
