// Stand-in for the maker's HTTP library (sdk.base.net.http): builds one request to the game server
// and performs it with HttpURLConnection: build() as a GET, buildPost() as a form-encoded POST.
package sdk.base.net.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {
    private static final String TAG = "RequestBuilder";
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private StringParser parser;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public void setParser(StringParser parser) {
        this.parser = parser;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setSign(String sign) {
        addParam("sign", sign);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    /** Sends the object as its JSON text. */
    public void addJson(String name, JSONObject json) {
        addParam(name, json.toString());
    }

    public HttpResponse build() {
        String query = encodeParams();
        return send("GET", query.isEmpty() ? url : url + "?" + query, null);
    }

    public HttpResponse buildPost() {
        return send("POST", url, encodeParams());
    }

    private String encodeParams() {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** A reply other than 2xx, or no reply at all, gives a response with a null body. */
    private HttpResponse send(String method, String target, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300 || parser == null) {
                return new HttpResponse(null);
            }
            try (InputStream in = connection.getInputStream()) {
                return new HttpResponse(parser.parse(in));
            }
        } catch (IOException e) {
            Log.w(TAG, method + " " + target + " failed: " + e);
            return new HttpResponse(null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
