/*
 * Fetches the cfg/foo configuration at most once per server-given expiry window unless forced, and
 * stores the config's hill value under key_hill in preferences. buildRequest compares the time
 * since last_time with expire_time and builds no request while the window is open. parseResponse
 * writes key_hill, last_time and expire_time, so later calls see the new window. The two methods
 * share state only through those preference keys.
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

public class HillConfigLoader extends RequestTask<JSONObject> {
    /**
     * When true, buildRequest ignores the expiry window and always builds a request.
     */
    private boolean force = false;

    public HillConfigLoader(Context context, boolean force) {
        super(context, "cfg/foo");
        this.force = force;
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        long expireTime = PrefsHelper.getLong(MyApplication.application, "expire_time");
        // Example: last_time 10:00 and expire_time 3600000 ms; at 10:30 the difference is 1800000,
        // below the limit, so without force null is returned instead of a request.
        boolean expired = System.currentTimeMillis() -
                PrefsHelper.getLong(MyApplication.application,"last_time") >= expireTime;
        // force 是否有限检查更新过期，expired 是否已经过期
        if(!force && !expired) return null;
        RequestBuilder builder = RequestFactory.newConfigRequest(context, true, "");
        builder.setParser(new StringParser());
        builder.setSign(sign);
        // pairs 中既然没有参数，也不用处理什么了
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
                    // 获取 “expired” 字段值
                    long expired = json.getLong("expired")*1000L;
                    // 获取 config 字段
                    JSONObject config = json.optJSONObject("config");
                    // 获取 config中 hill 字段的值
                    int value = config.getInt("hill");
                    MyApplication.application.ensureInitialized();
                    // 将 hill 字段的值 以 key_hill 为key 保存到sp中
                    PrefsHelper.putInt(MyApplication.application,
                            "key_hill", value);
                    // 写入最后更新时间、过期时间到 sp 中；过期之前（非强制时）不再请求
                    PrefsHelper.putLong(MyApplication.application, "last_time",
                            System.currentTimeMillis());
                    PrefsHelper.putLong(MyApplication.application, "expire_time", expired);

                    // A fresh object is parsed from the same text and returned, after all three
                    // preferences have been stored.
                    return new JSONObject(content);
                }
            }
        }
        catch (Exception ignored) {

        }
        return null;
    }
}
