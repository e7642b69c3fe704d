// Stand-in for the ad SDK's source request (ad.mediation.request): GET <server>/ads?type=<adType>
// from the game server (stand-in data file ads/<adType>, body shifted +15), read on the calling
// (background) thread; the answer or the error is posted to the handler.
package ad.mediation.request;

import android.content.Context;
import android.os.Handler;

import ad.mediation.AdConfigManager;
import ad.mediation.model.PriceFloor;
import adcommon.AdResponse;
import adcommon.AdSource;
import lib.core.net.ServerConfig;
import lib.core.util.codec.TextCipher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequest {
    public interface Callback {
        void onResponse(AdResponse response);

        void onError();
    }

    public static void fetch(Context context, Handler handler, int adType, final Callback callback) {
        final AdResponse response = request(adType);
        handler.post(new Runnable() {
            public void run() {
                if (response == null) {
                    callback.onError();
                } else {
                    callback.onResponse(response);
                }
            }
        });
    }

    private static AdResponse request(int adType) {
        try {
            URL url = new URL(ServerConfig.getBaseUrl() + "/ads?type=" + adType);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject json = new JSONObject(TextCipher.decrypt(body, -15));
            List<AdSource> sources = new ArrayList<>();
            JSONArray array = json.optJSONArray("sources");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                sources.add(new AdSource(item.optString("name"), (float) item.optDouble("price", 0),
                        item.optInt("tier"), item.optBoolean("fill")));
            }
            List<PriceFloor> floors = new ArrayList<>();
            array = json.optJSONArray("floors");
            for (int i = 0; array != null && i < array.length(); i++) {
                floors.add(new PriceFloor((float) array.getDouble(i)));
            }
            AdConfigManager.getInstance().setConfig(adType, floors, sources);
            return new AdResponse(sources, json.optInt("sessionCount"), json.optInt("upperCount"),
                    json.optInt("lowerCount"));
        } catch (Exception e) {
            return null;
        }
    }
}
