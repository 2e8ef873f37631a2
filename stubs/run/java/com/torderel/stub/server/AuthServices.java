package com.torderel.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torderel.openplatform.util.CryptUtil;

/**
 * Stands in for the payment platform's login services (authorise and check-login jobs): log in with the merchant's
 * apiKey, is-logged-in, IC-card certificate (TC) upload, and the work keys of the merchant's boxes.
 */
class AuthServices {

    static void register(PaymentPlatform p) {
        p.register("CASHBOX_GA_LOGIN_IN_SVC", call -> login(p, call));
        p.register("CASHBOX_GA_IS_LOGIN_SVC", call -> {
            call.merchant();
            return PaymentPlatform.ok();
        });
        p.register("CASHBOX_TRANSACTION_CERTIFICATE_SEND_SVC", call -> certificates(call));
        p.register("CASHBOX_GET_DEVICE_INFO_SVC", call -> deviceInfo(call));
    }

    /** authKey, random, encryptStr = MD5(authKey + random + salt): the merchant's user, a session and its work key. */
    static JsonObject login(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        String authKey = call.param("authKey");
        PaymentPlatform.Merchant m = p.merchantByApiKey(String.valueOf(authKey));
        if (m == null) {
            return PaymentPlatform.fail(9, "no merchant for this apiKey");
        }
        if (!CryptUtil.encryptToMD5(authKey + call.param("random") + p.loginSalt()).equals(call.param("encryptStr"))) {
            return PaymentPlatform.fail(12, "apiKey check failed");
        }
        String token = p.openSession(m);
        call.setCookie("tpfToken", token);
        JsonObject o = PaymentPlatform.ok();
        o.addProperty("tpfToken", token);
        o.addProperty("token", token);
        o.addProperty("memberId", m.memberId);
        o.addProperty("name", m.name);
        o.addProperty("mobile", m.mobile);
        o.addProperty("ipCountry", m.country);
        o.addProperty("spStatus", "2");
        o.addProperty("primaryFlag", "1");
        o.addProperty("deviceAuthFlow", m.deviceAuthFlow);
        o.addProperty("workKey", p.encryptByPrivateKey(m.workKey16));
        JsonArray boxes = new JsonArray();
        for (PaymentPlatform.Box b : m.boxes) {
            JsonObject box = new JsonObject();
            box.addProperty("boxSn", b.deviceId.substring(10));
            box.addProperty("mBoxType", b.type);
            boxes.add(box);
        }
        o.add("boxList", boxes);
        o.add("riskControlInfo", CardServices.riskControlInfo(p, m));
        return o;
    }

    /** {data: [{dcData, orderSerial, terminalNo, userId}]}: each row answered, respCode "1" when it is the caller's. */
    static JsonObject certificates(PaymentPlatform.Call call) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.params.getAsJsonArray("data")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            boolean mine = String.valueOf(m.memberId).equals(str(in, "userId")) && str(in, "dcData") != null;
            row.addProperty("orderSerial", str(in, "orderSerial"));
            row.addProperty("terminalNo", str(in, "terminalNo"));
            row.addProperty("userId", str(in, "userId"));
            row.addProperty("respCode", mine ? "1" : "0");
            row.addProperty("respMsg", mine ? "received" : "not this merchant's");
            rows.add(row);
        }
        JsonObject o = PaymentPlatform.ok();
        o.add("data", rows);
        return o;
    }

    /** deviceId (optional): the work keys of that box of the merchant's, or of all its boxes. */
    static JsonObject deviceInfo(PaymentPlatform.Call call) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        String deviceId = call.param("deviceId");
        JsonArray list = new JsonArray();
        for (PaymentPlatform.Box b : m.boxes) {
            if (deviceId == null || b.deviceId.equals(deviceId) || b.deviceId.endsWith(deviceId)) {
                JsonObject info = new JsonObject();
                info.addProperty("deviceId", b.deviceId);
                info.addProperty("respCode", "1");
                info.addProperty("respMsg", "ok");
                info.addProperty("wkMk", b.workKeys.get("wkMk"));
                info.addProperty("tmkIndex", b.workKeys.get("tmkIndex"));
                list.add(info);
            }
        }
        if (deviceId != null && list.size() == 0) {
            JsonObject info = new JsonObject();
            info.addProperty("deviceId", deviceId);
            info.addProperty("respCode", "0");
            info.addProperty("respMsg", "box not bound to this merchant");
            list.add(info);
        }
        JsonObject o = PaymentPlatform.ok();
        o.add("deviceInfo", list);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
