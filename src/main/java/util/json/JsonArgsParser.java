/*
 * Wraps the parsed JSON object in JsonArgs; malformed input fails here, before any argument is
 * read.
 */
package util.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonArgsParser {
    /**
     * Throws JSONException when the input is not a JSON object.
     */
    public static JsonArgs parse(String input) throws JSONException {
        return new JsonArgs(new JSONObject(input));
    }
}
