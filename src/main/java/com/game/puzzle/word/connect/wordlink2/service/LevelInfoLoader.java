/*
 * Loads data for one game level from a versioned endpoint, sending the version id last stored for
 * that level. buildRequest sets the level field from pairs[0] and parseResponse reads it back, so
 * the two must run in that order on the same instance. A good reply stores the new version id and
 * its time per level and caches the data object for 365 days. It can also notify the Unity scene,
 * and analytics events mark both the query and the receipt.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;
import android.text.TextUtils;

import com.game.puzzle.word.connect.wordlink2.analytics.AnalyticsHelper;
import com.game.puzzle.word.connect.wordlink2.protocol.ValueMessageAlt;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;
import com.unity3d.player.UnityPlayer;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.net.ServerConfig;
import lib.core.util.codec.Base64Text;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import sdk.base.cache.CacheStore;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

public class LevelInfoLoader extends RequestTask<ValueMessageAlt> {


    public static final String levelPath = Base64Text.decode("Y29udC9sZXZjb250", "utf8");
    /**
     * Shared between buildRequest, which sets it, and parseResponse, which uses it in preference
     * keys and events; starts at 1.
     */
    private int level = 1;
    public LevelInfoLoader(Context context) {
        super(context, levelPath);
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {

        try {
            // A non-numeric or missing pairs[0] falls back to level 1; for example "abc" or an
            // empty pairs array both end up querying level 1.
            level = Integer.parseInt(pairs[0]);
        } catch (Exception e) {
            level = 1;
        }
        AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(level), "android_query_data");

        RequestBuilder builder = RequestFactory.newUrlRequest(context, ServerConfig.getBaseUrl());
        builder.setParser(new StringParser());
        builder.addHeader(Base64Text.decode("WC1Qb3dlci1CeQ==", "utf8"), HeaderProvider.getValue(context));


        String version = PrefsHelper.getString(context, "lvl_version_id" + level);

        // A version stored more than 365 days ago is replaced by "0"; the keys carry the level
        // number, so level 5 uses lvl_version_id5 and lvl_version_time5.
        if (System.currentTimeMillis() - PrefsHelper.getLong(context, "lvl_version_time"+ level) > 31536000000L) {
            version ="0";
        }

        builder.setSign(sign);
        builder.addParam("vid", version);
        // 当前关
        builder.addParam("lev", level);
        return builder.build();
    }

    @Override
    protected  ValueMessageAlt readCache(CacheEntry cache, String from, String... pairs) {
        return cache.getAs(ValueMessageAlt.class);
    }

    @Override
    protected ValueMessageAlt parseResponse(HttpResponse response, String from, String... pairs) {
        try {
            if(response != null && response.getBody()!= null) {
                String content = response.getBody();
                if(!TextUtils.isEmpty(content)) {
                    content = TextCipher.decrypt(content, -15);
                    JSONObject json = new JSONObject(content);
                    // Only the data object is kept; a reply without it returns null before
                    // anything is stored.
                    json = json.optJSONObject("data");
                    if (json == null) {
                        return null;
                    }
                    // getString throws when vid is absent, which the catch turns into null; an
                    // empty vid also returns null without storing anything.
                    String version = json.getString("vid");
                    if (!TextUtils.isEmpty(version)) {

                        AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(level), "android_received_data");

                        PrefsHelper.putString(context, "lvl_version_id"+level, version);
                        PrefsHelper.putLong(context, "lvl_version_time"+level,
                                System.currentTimeMillis());
                        ValueMessageAlt valueMessage = new ValueMessageAlt();
                        valueMessage.setValue(json.toString());
                        // Cached for 365 days under from and the raw pairs[0] text, not the parsed
                        // level, so a pairs[0] of "abc" is cached under "abc" while the request
                        // was for level 1.
                        CacheStore.put("temp", 31536000000L, valueMessage, from,pairs[0]);
                        // pairs[1] must be present. If it is missing, the exception comes after
                        // the preferences and cache have been written, and the caught error
                        // returns null even though the new data was saved.
                        if (pairs[1].equalsIgnoreCase("1")) {
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnLevelInfoUpdate", String.valueOf(level));
                        }
                        return valueMessage;
                    }
                }
            }
        }
        catch (Exception ignored) {

        }
        return null;
    }
}
