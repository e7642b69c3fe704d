// Stand-in for the maker's ad library (lib.base.ads.install): reports an install's activation with an
// HTTP GET on a background thread. The record's activation URL keeps its path and query, the host is
// the one server setting (ServerConfig.getBaseUrl()); channel, token and extra are added as parameters.
package lib.base.ads.install;

import android.content.Context;
import android.util.Log;

import lib.core.net.ServerConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

public class ActivationReporter {
    private static final String TAG = "ActivationReporter";

    public static void report(Context context, final String activationUrl, final String channelId,
            final String token, final String extra) {
        if (activationUrl == null || activationUrl.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(activationUrl, channelId, token, extra);
            }
        }).start();
    }

    private static void send(String activationUrl, String channelId, String token, String extra) {
        try {
            URI uri = URI.create(activationUrl);
            StringBuilder url = new StringBuilder(ServerConfig.getBaseUrl());
            url.append(uri.getRawPath() == null ? "" : uri.getRawPath()).append('?');
            if (uri.getRawQuery() != null) {
                url.append(uri.getRawQuery()).append('&');
            }
            url.append("channel=").append(encode(channelId)).append("&token=").append(encode(token))
                    .append("&extra=").append(encode(extra));
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            Log.i(TAG, "activation " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "activation failed", e);
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
