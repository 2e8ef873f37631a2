/*
 * Pretty-prints a JSON object with a two-space indent. Text that is not a JSON object, such as an
 * array, comes back unchanged.
 */
package com.torderel.openplatform.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatUtil {

    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
