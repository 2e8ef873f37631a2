package com.torderel.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.CryptUtil;
import com.torderel.stub.box.BluetoothBox;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the payment platform's box services (choose and authorise a box; add a box): box device
 * authentication (the box's MAC over the random checked with the device key the platform keeps for it, then the work
 * keys) and binding a box to the merchant. Boxes not bound to anybody are the data file's "unboundBoxes".
 */
class DeviceServices {

    static void register(PaymentPlatform p) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("cashbox.stub.data", PaymentPlatform.DATA_FILE))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, PaymentPlatform.Box> unbound = new ConcurrentHashMap<>();
        if (data.has("unboundBoxes")) {
            for (PaymentPlatform.Box b : new Gson().fromJson(data.get("unboundBoxes"), PaymentPlatform.Box[].class)) {
                unbound.put(b.deviceId, b);
            }
        }
        p.register("CASHBOX_GA_DEVICE_AUTH_SVC", call -> deviceAuth(p, call));
        p.register("CASHBOX_GA_ADDDEVICE_SVC", call -> addDevice(p, call, unbound));
    }

    /** deviceId, randomNum, desMessage (the box's MAC over randomNum): the work keys, or 92 / 58 / 93 as DeviceAuthModel reads them. */
    static JsonObject deviceAuth(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        String deviceId = call.param("deviceId");
        PaymentPlatform.Box box = boxOf(m, deviceId);
        if (box == null) {
            return owner(p, deviceId) != null ? PaymentPlatform.fail(58, "the box is bound to another account")
                    : PaymentPlatform.fail(92, "the box is not bound to this account");
        }
        String key = box.workKeys.get("deviceKey");
        if (key == null || !BluetoothBox.mac(key, String.valueOf(call.param("randomNum"))).equalsIgnoreCase(call.param("desMessage"))) {
            return PaymentPlatform.fail(93, "the box failed device authentication");
        }
        JsonObject o = PaymentPlatform.ok();
        o.addProperty("wkMk", box.workKeys.get("wkMk"));
        o.addProperty("tmkIndex", box.workKeys.get("tmkIndex"));
        o.addProperty("wk", p.encryptByPrivateKey(m.workKey16));
        o.addProperty("wkMD5", CryptUtil.encryptToMD5(m.workKey16));
        return o;
    }

    /** deviceId: binds a box nobody has to the merchant, with newly issued work keys. */
    static JsonObject addDevice(PaymentPlatform p, PaymentPlatform.Call call, Map<String, PaymentPlatform.Box> unbound) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        String deviceId = CashBoxUtils.getValidUDID(call.param("deviceId"));
        if (boxOf(m, deviceId) != null) {
            return PaymentPlatform.ok();
        }
        if (owner(p, deviceId) != null) {
            return PaymentPlatform.fail(58, "the box is bound to another account");
        }
        PaymentPlatform.Box box = unbound.remove(String.valueOf(deviceId));
        if (box == null) {
            return PaymentPlatform.fail(92, "no such box");
        }
        StringBuilder wkMk = new StringBuilder();
        Random random = new Random();
        while (wkMk.length() < 120) {
            wkMk.append(String.format("%08X", random.nextInt()));
        }
        box.workKeys.put("wkMk", wkMk.toString());
        box.workKeys.put("tmkIndex", "01");
        m.boxes.add(box);
        return PaymentPlatform.ok();
    }

    private static PaymentPlatform.Box boxOf(PaymentPlatform.Merchant m, String deviceId) {
        for (PaymentPlatform.Box b : m.boxes) {
            if (b.deviceId.equals(deviceId)) {
                return b;
            }
        }
        return null;
    }

    private static PaymentPlatform.Merchant owner(PaymentPlatform p, String deviceId) {
        for (PaymentPlatform.Merchant m : p.merchants()) {
            if (boxOf(m, deviceId) != null) {
                return m;
            }
        }
        return null;
    }
}
