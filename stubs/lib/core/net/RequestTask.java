// Stand-in for the maker's network library (lib.core.net): one server request type. It signs the
// request, lets the subclass build and send it, parses the reply and falls back to the cache.
package lib.core.net;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sdk.base.cache.CacheEntry;
import sdk.base.cache.CacheStore;
import sdk.base.net.http.HttpResponse;

public abstract class RequestTask<T> {
    /** The path of the task whose request is being built on this thread; RequestFactory reads it. */
    private static final ThreadLocal<String> buildingPath = new ThreadLocal<>();

    protected Context context;
    private final String path;

    public RequestTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    static String currentPath() {
        return buildingPath.get();
    }

    /** Builds and performs the request; null sends nothing. */
    protected abstract HttpResponse buildRequest(String from, String sign, String... pairs);

    protected abstract T readCache(CacheEntry cache, String from, String... pairs);

    protected abstract T parseResponse(HttpResponse response, String from, String... pairs);

    /** Sends and parses; when that gives null, what the cache holds for the path and first pair. */
    public T load(String... pairs) {
        T result = loadFresh(pairs);
        return result != null ? result : loadCached(pairs);
    }

    public T loadFresh(String... pairs) {
        HttpResponse response;
        buildingPath.set(path);
        try {
            response = buildRequest(path, sign(pairs), pairs);
        } finally {
            buildingPath.remove();
        }
        return parseResponse(response, path, pairs);
    }

    public T loadCached(String... pairs) {
        CacheEntry entry = CacheStore.get(path, pairs.length > 0 ? pairs[0] : "");
        return entry == null ? null : readCache(entry, path, pairs);
    }

    /** Hex SHA-256 of the path and the pairs, each followed by a newline. */
    private String sign(String... pairs) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((path + "\n").getBytes(StandardCharsets.UTF_8));
            for (String pair : pairs) {
                digest.update((pair + "\n").getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
