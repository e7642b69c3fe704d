/*
 * Sends the install's token and lid to the "adw/check" path and records the answer. send counts
 * the attempt, then gets a fresh result through loadFresh. A converted reply sets
 * KEY_ADW_CVT_CHECKED, and any other result schedules the ADW alarm so the check can run again.
 * readCache never answers, so every call goes to the server.
 */
package com.game.puzzle.word.connect.wordlink2.adw;

import android.content.Context;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.task.AdwHelper;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;
import com.game.puzzle.word.connect.wordlink2.util.Utility;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

/**
 * Asks the conversion server whether this install converted; the reply is {"converted":1} when it did.
 */
public class AdwCheckRequest extends RequestTask<JSONObject> {

    public static final String checkPath = "adw/check";

    private String token;
    private String lid;

    public AdwCheckRequest(Context context, String token, String lid) {
        super(context, checkPath);
        this.token = token;
        this.lid = lid;
    }

    public void send() {
        AdwHelper.incrementAdwRequestTimes(context);
        // Token and lid become pairs[0] and pairs[1] in buildRequest, so their order here must
        // match that method.
        JSONObject result = loadFresh(token, lid);
        if (result != null && result.optInt("converted") == 1) {
            PrefsHelper.putBoolean(context, Utility.KEY_ADW_CVT_CHECKED, true);
        } else {
            // A null result from a network failure, an empty body or bad JSON takes this branch
            // just like a reply of 0.
            AdwHelper.scheduleAdwAlarm(context);
        }
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        RequestBuilder builder = RequestFactory.newDefaultRequest(context);
        builder.setParser(new StringParser());
        // The sign that the base task computes is passed through unchanged.
        builder.setSign(sign);
        builder.addParam("token", pairs[0]);
        builder.addParam("lid", pairs[1]);
        return builder.build();
    }

    @Override
    protected JSONObject readCache(CacheEntry cache, String from, String... pairs) {
        // A check is never answered from cache.
        return null;
    }

    @Override
    protected JSONObject parseResponse(HttpResponse response, String from, String... pairs) {
        try {
            if(response != null && response.getBody()!= null) {
                String content = response.getBody();
                if(!TextUtils.isEmpty(content)) {
                    // The body is decoded with TextCipher before it is parsed as JSON.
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
