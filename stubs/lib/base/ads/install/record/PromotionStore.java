// Stand-in for the maker's ad library (lib.base.ads.install.record): promotion records kept as JSON,
// one per promoted package, in the SharedPreferences file "promotion_records".
package lib.base.ads.install.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionStore {
    private static final String PREFS = "promotion_records";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(Context context, PromotionRecord r) {
        try {
            JSONObject json = new JSONObject().put("trueSlot", r.trueSlot).put("statValue", r.statValue)
                    .put("statLabel", r.statLabel).put("source", r.source).put("channelId", r.channelId)
                    .put("market", r.market).put("statTag", r.statTag).put("activationUrl", r.activationUrl)
                    .put("activationToken", r.activationToken).put("activationExtra", r.activationExtra);
            prefs(context).edit().putString(r.packageName, json.toString()).apply();
        } catch (JSONException e) {
            Log.w("PromotionStore", "record not saved", e);
        }
    }

    /** The record stored for the package, or null. */
    public static PromotionRecord find(Context context, String packageName) {
        String text = prefs(context).getString(packageName, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            PromotionRecord r = new PromotionRecord();
            r.packageName = packageName;
            r.trueSlot = json.optString("trueSlot");
            r.statValue = json.optString("statValue");
            r.statLabel = json.optString("statLabel");
            r.source = json.optInt("source");
            r.channelId = json.optString("channelId");
            r.market = json.optString("market");
            r.statTag = json.optString("statTag");
            r.activationUrl = json.optString("activationUrl");
            r.activationToken = json.optString("activationToken");
            r.activationExtra = json.optString("activationExtra");
            return r;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Removes every record promoted in the slot. */
    public static void clearSlot(Context context, String slot) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String packageName : prefs(context).getAll().keySet()) {
            PromotionRecord r = find(context, packageName);
            if (r != null && TextUtils.equals(r.trueSlot, slot)) {
                editor.remove(packageName);
            }
        }
        editor.apply();
    }
}
