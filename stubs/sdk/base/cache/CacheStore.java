// Stand-in for the maker's cache library (sdk.base.cache): keeps messages as files under the app's
// files dir, each as its expiry time and serialized bytes, so a later process finds them.
package sdk.base.cache;

import android.app.ActivityThread;
import android.util.Log;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheStore {
    private static final String TAG = "CacheStore";

    /**
     * Stores the message for ttlMs under the keys. The group names the caller's kind of entry;
     * entries are found by their keys alone.
     */
    public static synchronized void put(String group, long ttlMs, MessageMicro message, String... keys) {
        byte[] data = message.toByteArray();
        File file = fileFor(keys);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis() + ttlMs);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "cannot store " + group + " entry", e);
        }
    }

    /** The unexpired entry stored under the keys, or null. */
    public static synchronized CacheEntry get(String... keys) {
        File file = fileFor(keys);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (in.readLong() < System.currentTimeMillis()) {
                return null;
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new CacheEntry(data);
        } catch (IOException e) {
            Log.w(TAG, "cannot read entry", e);
            return null;
        }
    }

    private static File fileFor(String... keys) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String key : keys) {
                digest.update(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
                digest.update((byte) 0);
            }
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest()) {
                name.append(String.format("%02x", b));
            }
            File dir = new File(ActivityThread.currentApplication().getFilesDir(), "cache-store");
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
