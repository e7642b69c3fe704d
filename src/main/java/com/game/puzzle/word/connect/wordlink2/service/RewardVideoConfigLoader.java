/*
 * Fetches the cfg/tve configuration on every call and saves its config object as a string under
 * key_rv_cfg, along with the fetch time and the server's expired value. There is no expiry check
 * before the request and no cache. parseResponse returns the full decrypted reply, or null if
 * anything fails.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

public class RewardVideoConfigLoader extends RequestTask<JSONObject> {

    public RewardVideoConfigLoader(Context context) {
        super(context, "cfg/tve");
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        RequestBuilder builder = RequestFactory.newConfigRequest(context, true, "");
        builder.setParser(new StringParser());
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

                    JSONObject json = new JSONObject(content);
                    // Stored as received in rv_expire_time, with no scaling, unlike the
                    // millisecond conversion in HillConfigLoader.
                    long expired = json.getLong("expired");
                    JSONObject config = json.optJSONObject("config");
                    // A missing expired or config field makes this method throw before any write,
                    // so the preferences stay unchanged and null is returned.
                    PrefsHelper.putString(MyApplication.application, "key_rv_cfg",
                            config.toString());
                    PrefsHelper.putLong(MyApplication.application, "rv_last_time",
                            System.currentTimeMillis());
                    PrefsHelper.putLong(MyApplication.application, "rv_expire_time", expired);

                    return new JSONObject(content);
                }
            }
        }
        catch (Exception ignored) {

        }
        return null;
    }
}
