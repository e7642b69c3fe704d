/*
 * Wraps a Facebook AppEventsLogger so callers can pass plain strings. Numbers are parsed
 * leniently, and extra parameters come in as a JSON object string that is flattened into a Bundle.
 */
package com.game.puzzle.word.connect.wordlink2.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookEventLogger {

    private static Bundle parseJsonToBundle(String json) {
        // Null, empty or unparsable JSON yields null, so the event is logged without parameters.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                Iterator<String> it = jObj.keys();

                Bundle bundle = new Bundle();
                while (it.hasNext()) {
                    String key = it.next();
                    // Each value is stored as its string form: {"level":3} becomes level="3", and
                    // a nested object becomes its JSON text.
                    bundle.putString(key, jObj.get(key).toString());
                }
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static double parseDouble(String strNumber) {
        // Null or unparsable input yields 0, so "abc" gives 0.0 and "1.5" gives 1.5.
        double ret = 0d;
        try {
            ret = Double.valueOf(strNumber);
        } catch (Exception e) {
        }
        return ret;
    }

    public static void logEvent(AppEventsLogger logger, String eventName) {
        // A null logger or event name skips logging without any error.
        if (logger != null && eventName != null) {
            logger.logEvent(eventName);
        }
    }

    public static void logValueEvent(AppEventsLogger logger, String eventName, String valueStr, String json) {
        if (logger != null && eventName != null) {
            double value = parseDouble(valueStr);

            logger.logEvent(eventName, value, parseJsonToBundle(json));
        }
    }

    public static void logPurchase(AppEventsLogger logger, String priceString, String json) {
        if (logger == null) {
            return;
        }

        double dPrice = parseDouble(priceString);
        // The currency is always USD, and an unparsable price is logged as 0.
        logger.logPurchase(BigDecimal.valueOf(dPrice), Currency.getInstance("USD"), parseJsonToBundle(json));
    }
}
