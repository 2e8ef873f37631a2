/*
 * Lazily created singleton that holds work key info per device serial in insertion order.
 * loadWorkKeys asks PaymentApi for device info, and a WorkKeyRequestCallback merges the result in
 * through putWorkKeys. requestWorkKey instead passes a single serial's query to the caller's
 * callback and stores nothing itself.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.network.PaymentApi;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WorkKeyManager {
    private HashMap<String, WorkKeyInfo> workKeyMap = new LinkedHashMap<>();
    private static WorkKeyManager instance;

    private WorkKeyManager() {
    }

    public static WorkKeyManager getInstance() {
        if (instance == null) {
            instance = new WorkKeyManager();
        }
        return instance;
    }

    public WorkKeyInfo getWorkKeyInfo(String deviceSer) {
        return workKeyMap.get(deviceSer);
    }

    public void requestWorkKey(String deviceSer, HttpRequestCallbackInterface callback) {
        PaymentApi.getInstance().queryDeviceInfo(deviceSer, callback);
    }

    public void putWorkKeys(HashMap<String, WorkKeyInfo> workKeyMap) {
        // putAll replaces the entry for any serial already present and leaves the others as they
        // are.
        this.workKeyMap.putAll(workKeyMap);
    }

    public void loadWorkKeys() {
        PaymentApi.getInstance().queryDeviceInfo(new WorkKeyRequestCallback(this));
    }

    public void removeWorkKey(String mac) {
        if (workKeyMap.containsKey(mac)) {
            workKeyMap.remove(mac);
        }
    }
}
