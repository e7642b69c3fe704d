/*
 * Queries config/fixed/query on a fixed host and returns the decrypted JSON reply; it sends an app
 * id together with level, hint and error values taken from the caller. Like the other JSON loaders
 * it has no cache. Any failure in reading, decrypting or parsing the body yields null.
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

public class FixedConfigLoader extends RequestTask<JSONObject> {

    public FixedConfigLoader(Context context) {
        super(context, "config/fixed/query");
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {


        // Unlike the other loaders, the host does not come from ServerConfig, though the request
        // still uses the BASE_IF URL type.
        String url = "https://api.example";
        RequestBuilder builder = RequestFactory.newTypedRequest(context, url, ServerConfig.UrlType.BASE_IF);
        builder.setParser(new StringParser());
        builder.addHeader(Base64Text.decode("WC1Qb3dlci1CeQ==", "utf8"), HeaderProvider.getValue(context));
        builder.setSign(sign);
        builder.addParam("appid","YOUR_APP_ID");
        // pairs must have at least three entries in the order level, hint, error; with fewer, the
        // missing index throws before the request is built.
        builder.addParam("level",pairs[0]);
        builder.addParam("hint",pairs[1]);
        builder.addParam("error",pairs[2]);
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
