// Stand-in for the maker's JSON library (sdk.base.json): the one JSON type of the app, over org.json.
package sdk.base.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonData {
    private final JSONObject object;

    public JsonData() {
        object = new JSONObject();
    }

    public JsonData(String text) throws JsonDataException {
        try {
            object = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    private JsonData(JSONObject object) {
        this.object = object;
    }

    public int optInt(String key) {
        return object.optInt(key);
    }

    public long optLong(String key) {
        return object.optLong(key);
    }

    public String optString(String key) {
        return object.optString(key);
    }

    /** The named object, or null when it is missing or not an object. */
    public JsonData optJsonObject(String key) {
        JSONObject value = object.optJSONObject(key);
        return value == null ? null : new JsonData(value);
    }

    /** Like optJsonObject: null for a missing object. */
    public JsonData getObject(String key) {
        return optJsonObject(key);
    }

    public JsonData getJsonObject(String key) throws JsonDataException {
        try {
            return new JsonData(object.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    public int getInt(String key) throws JsonDataException {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    public long getLong(String key) throws JsonDataException {
        try {
            return object.getLong(key);
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    public String getString(String key) throws JsonDataException {
        try {
            return object.getString(key);
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    public Object get(String key) throws JsonDataException {
        try {
            return object.get(key);
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    public JsonData put(String key, Object value) throws JsonDataException {
        try {
            object.put(key, value instanceof JsonData ? ((JsonData) value).object : value);
            return this;
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    public Iterator<String> keys() {
        return object.keys();
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
