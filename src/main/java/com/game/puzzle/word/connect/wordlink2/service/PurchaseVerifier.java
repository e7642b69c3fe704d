/*
 * Posts a purchase record to the path in ServerUrls.logPath on ServerUrls.appUrl and returns the
 * decrypted JSON reply. buildRequest turns the first three caller values into a data object
 * through buildProductJson and adds an app id. Nothing is cached. parseResponse returns null
 * whenever the body is missing or empty, or fails to decrypt or parse.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.util.ServerUrls;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.net.ServerConfig;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import org.json.JSONException;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

public class PurchaseVerifier extends RequestTask<JSONObject> {

    public static final String verifyPath = ServerUrls.logPath;
    public PurchaseVerifier(Context context) {
        super(context, verifyPath);
    }

    /**
     * Maps pairs in the fixed order productType, productId, productToken. A JSONException only
     * prints its trace, and the partly filled object is still returned. Fewer than three pairs
     * throws an index error that is not caught here.
     */
    private JSONObject buildProductJson(String...pairs) {
        //  productType , productId  , productToken
        JSONObject json = new JSONObject();
        try {
            json.put("productType", pairs[0]);
            json.put("productId", pairs[1]);
            json.put("productToken", pairs [2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {

        RequestBuilder builder = RequestFactory.newTypedRequest(context, ServerUrls.appUrl, ServerConfig.UrlType.BASE_IF);
        builder.setParser(new StringParser());
        builder.setSign(sign);
        builder.addParam("appId","YOUR_APP_ID");
        builder.addJson("data", buildProductJson(pairs));
        // buildPost is used here, where the other loaders call build, so the parameters and the
        // JSON data go out in a POST.
        return builder.buildPost();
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
