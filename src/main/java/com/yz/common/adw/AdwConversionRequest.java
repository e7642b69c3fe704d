/*
 * Sends one conversion report and acts on the answer. execute counts the attempt through
 * AdwConversionManager, loads a fresh reply with campaign and channel as the two request pairs,
 * and then either marks the conversion checked or schedules a retry. A missing, empty or
 * unparsable reply is treated the same as a negative answer.
 */
package com.yz.common.adw;

import android.content.Context;
import android.text.TextUtils;

import lib.core.net.RequestFactory;
import lib.core.net.RequestTask;
import lib.core.util.codec.TextCipher;
import sdk.base.cache.CacheEntry;
import org.json.JSONObject;
import sdk.base.net.http.HttpResponse;
import sdk.base.net.http.RequestBuilder;
import sdk.base.net.http.StringParser;

/**
 * Reports the campaign and channel to the conversion server; the reply is {"converted":1} when it
 * counted the conversion.
 */
public class AdwConversionRequest extends RequestTask<JSONObject> {

    public static final String conversionPath = "adw/conversion";

    private String campaign;
    private String channel;

    public AdwConversionRequest(Context context, String campaign, String channel) {
        super(context, conversionPath);
        this.campaign = campaign;
        this.channel = channel;
    }

    public void execute() {
        // The attempt is counted before the network call, so attempts that end without a positive
        // answer are still counted.
        AdwConversionManager.incrementRequestTimes(context);
        // These two arguments arrive in buildRequest as pairs[0] and pairs[1], so their order,
        // campaign then channel, must match there.
        JSONObject result = loadFresh(campaign, channel);
        // optInt gives 0 for a missing field, so a reply of {} or {"converted":0} schedules a
        // retry, and only 1 marks the check done.
        if (result != null && result.optInt("converted") == 1) {
            AdwConversionManager.setCvtChecked(context, true);
        } else {
            AdwConversionManager.scheduleRetry(context);
        }
    }

    @Override
    protected HttpResponse buildRequest(String from, String sign, String... pairs) {
        RequestBuilder builder = RequestFactory.newDefaultRequest(context);
        builder.setParser(new StringParser());
        builder.setSign(sign);
        // Both indexes assume two pairs; execute always passes exactly two.
        builder.addParam("campaign", pairs[0]);
        builder.addParam("channel", pairs[1]);
        return builder.build();
    }

    @Override
    protected JSONObject readCache(CacheEntry cache, String from, String... pairs) {
        // A report is never answered from cache.
        return null;
    }

    @Override
    protected JSONObject parseResponse(HttpResponse response, String from, String... pairs) {
        try {
            if (response != null && response.getBody() != null) {
                String content = response.getBody();
                if (!TextUtils.isEmpty(content)) {
                    return new JSONObject(TextCipher.decrypt(content, -15));
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }
}
