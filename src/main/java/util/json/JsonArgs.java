/*
 * Typed reads over a parsed bridge call that do not throw for a missing key, falling back to 0, 0f
 * or null.
 */
package util.json;

import org.json.JSONObject;

/**
 * Arguments of one bridge call.
 */
public class JsonArgs {
    private final JSONObject json;

    public JsonArgs(JSONObject json) {
        this.json = json;
    }

    /** 0 when the key is missing. */
    public int getInt(String key) {
        return json.optInt(key);
    }

    public float getFloat(String key) {
        // optDouble with a default of 0 turns a missing or non-numeric value into 0f.
        return (float) json.optDouble(key, 0);
    }

    /** null when the key is missing. */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
