/*
 * Reports whether the text parses as a JSON object. A top-level array or a plain value counts as
 * invalid.
 */
package com.torderel.openplatform.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonValidator {

    public boolean validate(String json) {
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
