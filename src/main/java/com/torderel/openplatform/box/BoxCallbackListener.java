/*
 * Receives connection, status-code, message, JSON and named-event notifications. onJson gives a
 * boolean back to its caller.
 */
package com.torderel.openplatform.box;

import org.json.JSONObject;

public interface BoxCallbackListener {
    void onConnected();

    void onStatus(int status);

    void onMessage(String code, String message);

    boolean onJson(JSONObject json);

    void onEvent(String name, String value);

    void onJsonEvent(JSONObject json);
}
