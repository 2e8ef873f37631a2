package com.torderel.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.openplatform.util.CryptUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the payment platform's card services (card sale and void jobs): the order number for the box's swipe
 * command, the pre-trade that issues the order, the signature upload (the PNG kept for the receipt), and the trade
 * services whose des3msg (the trade JSON, DESede/ECB/PKCS5 with the merchant's 16-char work key extended to 24 bytes by
 * its first 8, as hex) and mac (MD5 of des3msg + work key) are checked and decrypted: a sale (tradeType 1) is recorded,
 * a void (3) reverses the recorded sale once, a reversal (2 / 4) undoes a sale / a void. Orders are kept in the
 * platform's {@code orders} with the receipt fields, {@code state} (open, paid, voided, reversed), the decrypted
 * {@code trade} / {@code voidTrade} JSON and {@code signImage} (the uploaded PNG as base64).
 */
public class CardServices {

    /** Cards of this BIN are sold at a bank whose answers never come back: the gateway answers 504 (timeout). */
    public static final String NO_ANSWER_BIN = "999999";

    /** The uploaded signatures by their URL. */
    public static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    static void register(PaymentPlatform p) {
        p.register("CASHBOX_PAYMENT_GENERATE_ORDER_INFO", call -> order(p, call, null));
        p.register("CASHBOX_SDK_PRE_GET_SETTLE_INFO_V2", call -> preTrade(p, call));
        p.register("CASHBOX_CARD_PAYMENT_GET_SETTLE_INFO_V2", call -> preTrade(p, call));
        p.register("uploadFile.htm", call -> upload(p, call));
        p.register("CASHBOX_SDK_PAYORDER_SVC_V1", call -> trade(p, call));
        p.register("CASHBOX_GA_PAYMENT_AND_SIGNATURE_V4", call -> trade(p, call));
    }

    /** type, boxId, amount: a new order of the merchant's box, or the box's open order when pre is set. */
    static JsonObject order(PaymentPlatform p, PaymentPlatform.Call call, JsonObject pre) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        String amount = String.valueOf(call.param("amount"));
        if (!amount.matches("[1-9]\\d{0,11}")) {
            return code(PaymentPlatform.fail(101, "金额无效"), "cashbox-101");
        }
        String boxId = call.param("boxId");
        if (boxId != null && box(m, boxId) == null) {
            return code(PaymentPlatform.fail(447, "盒子未绑定此商户"), "box-50439");
        }
        JsonObject order = null;
        for (JsonObject o : p.orders.values()) {
            if (pre != null && boxId != null && boxId.equals(str(o, "boxId")) && amount.equals(str(o, "amount"))
                    && "open".equals(str(o, "state"))) {
                order = o;
            }
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("orderNo", p.nextSerial());
            order.addProperty("randomNum", String.valueOf(100000 + (int) (Math.random() * 900000)));
            order.addProperty("boxId", boxId);
            order.addProperty("amount", amount);
            order.addProperty("merchantNo", String.valueOf(m.memberId));
            order.addProperty("state", "open");
            p.orders.put(str(order, "orderNo"), order);
        }
        if (pre != null) {
            order.addProperty("outTradeNo", call.param("outTradeNo"));
            order.addProperty("appCode", call.param("appCode"));
        }
        JsonObject o = pre != null ? pre : PaymentPlatform.ok();
        o.addProperty("orderNo", str(order, "orderNo"));
        o.addProperty("randomNum", str(order, "randomNum"));
        return o;
    }

    /** (appCode, outTradeNo, type, boxId | serviceType), amount: the order to pay, within the merchant's single limit. */
    static JsonObject preTrade(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        Long single = call.merchant().riskLimits.get("singleMax");
        if (single != null && String.valueOf(call.param("amount")).matches("\\d{1,12}") && Long.parseLong(call.param("amount")) > single) {
            return PaymentPlatform.fail(102, "超过单笔限额");
        }
        JsonObject o = PaymentPlatform.ok();
        o.addProperty("tzeroStatus", 1);
        o.addProperty("noteInfo", "");
        o.add("settleModeList", new com.google.gson.JsonArray());
        o.addProperty("discountAmount", 0L);
        return order(p, call, o);
    }

    /** The merchant's limits as the app's RiskControlInfo (fen): single limit, and what is left of the daily one. */
    static JsonObject riskControlInfo(PaymentPlatform p, PaymentPlatform.Merchant m) {
        long left = m.riskLimits.getOrDefault("dailyMax", -1L);
        for (JsonObject t : p.orders.values()) {
            if (left > 0 && "paid".equals(str(t, "state")) && String.valueOf(m.memberId).equals(str(t, "merchantNo"))) {
                left -= Long.parseLong(str(t, "amount"));
            }
        }
        String single = String.valueOf(m.riskLimits.getOrDefault("singleMax", -1L));
        JsonObject o = new JsonObject();
        o.addProperty("riskStatus", 1);
        for (String f : new String[] {"maxT0TradeAmountOfCreditCard", "maxT0TradeAmountOfDebitCard",
                "maxT1TradeAmountOfCreditCard", "maxT1TradeAmountOfDebitCard"}) {
            o.addProperty(f, single);
        }
        o.addProperty("minTradeAmount", "1");
        o.addProperty("saT1RemainAmt", String.valueOf(left));
        return o;
    }

    /** The image part: kept under its URL, which is answered as imgUrl. */
    static JsonObject upload(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        call.merchant();
        byte[] png = call.files.get("image");
        if (png == null || png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            return PaymentPlatform.fail(2, "没有签名图片");
        }
        String url = p.baseUrl() + "/v1/images/" + p.nextSerial() + ".png";
        images.put(url, png);
        JsonObject o = PaymentPlatform.ok();
        o.addProperty("imgUrl", url);
        return o;
    }

    /** des3msg, mac: the trade JSON of the merchant's box, carried out by its tradeType. */
    static JsonObject trade(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        String des3msg = String.valueOf(call.param("des3msg"));
        if (!CryptUtil.encryptToMD5(des3msg + m.workKey16).equals(call.param("mac"))) {
            return PaymentPlatform.fail(96, "MAC校验失败");
        }
        JsonObject t = JsonParser.parseString(decrypt(des3msg, m.workKey16)).getAsJsonObject();
        if (box(m, str(t, "deviceId")) == null || str(t, "track") == null || str(t, "cardNo") == null) {
            return PaymentPlatform.fail(14, "卡片或设备信息无效");
        }
        String type = String.valueOf(str(t, "tradeType"));
        JsonObject order = p.orders.get(String.valueOf(str(t, "orderNo")));
        if (order == null || !String.valueOf(m.memberId).equals(str(order, "merchantNo"))) {
            return PaymentPlatform.fail(25, "订单不存在");
        }
        String state = String.valueOf(str(order, "state"));
        if (type.equals("2") || type.equals("4")) {
            if (state.equals(type.equals("2") ? "paid" : "voided")) {
                order.addProperty("state", type.equals("2") ? "reversed" : "paid");
            }
            return PaymentPlatform.ok();
        }
        if (type.equals("1")) {
            if (!"open".equals(state) || !str(order, "amount").equals(str(t, "amount"))) {
                return PaymentPlatform.fail(25, "订单已支付或金额不符");
            }
            JsonObject sale = answer(p, m, t, str(order, "outTradeNo"));
            for (String field : sale.keySet()) {
                order.add(field, sale.get(field));
            }
            order.addProperty("tradeType", "1");
            order.add("trade", t);
            byte[] png = images.get(String.valueOf(str(t, "imageUrl")));
            if (png != null) {
                order.addProperty("signImage", Base64.getEncoder().encodeToString(png));
            }
            order.addProperty("state", "paid");
            if (str(t, "cardNo").startsWith(NO_ANSWER_BIN)) {
                // the answer is lost on its way back: the gateway times out (the app reverses the sale)
                call.exchange.sendResponseHeaders(504, -1);
                call.exchange.close();
            }
            return sale;
        } else if (type.equals("3")) {
            if (!"paid".equals(state)) {
                return PaymentPlatform.fail(26, "open".equals(state) ? "原交易不存在" : "原交易已撤销");
            }
            order.addProperty("state", "voided");
            order.add("voidTrade", t);
            JsonObject o = answer(p, m, t, str(order, "outTradeNo"));
            o.addProperty("amount", str(order, "amount"));
            return o;
        }
        return PaymentPlatform.fail(12, "无效交易类型");
    }

    /** The trade answer: the receipt fields the app reads. */
    static JsonObject answer(PaymentPlatform p, PaymentPlatform.Merchant m, JsonObject t, String outTradeNo) {
        JsonObject o = PaymentPlatform.ok();
        o.addProperty("tradeNo", str(t, "orderNo"));
        o.addProperty("outTradeNo", outTradeNo);
        o.addProperty("amount", str(t, "amount"));
        o.addProperty("cardNo", str(t, "cardNo"));
        o.addProperty("tranType", str(t, "tradeType"));
        o.addProperty("merchantName", m.name);
        o.addProperty("merchantNo", String.valueOf(m.memberId));
        o.addProperty("terminalNo", str(t, "deviceId").substring(10));
        o.addProperty("batchNo", "000001");
        o.addProperty("voucherNo", p.nextSerial().substring(6));
        o.addProperty("referNo", p.nextSerial());
        o.addProperty("authNo", p.nextSerial().substring(6));
        o.addProperty("operatorNo", "01");
        o.addProperty("issuer", "UnionPay");
        o.addProperty("acquirer", "Torderel");
        o.addProperty("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    /** The trade JSON from des3msg: the app's TradingData cipher reversed. */
    public static String decrypt(String des3msg, String workKey16) throws Exception {
        byte[] key = Arrays.copyOf(workKey16.getBytes(StandardCharsets.UTF_8), 24);
        System.arraycopy(key, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new String(cipher.doFinal(PaymentPlatform.unhex(des3msg)), StandardCharsets.UTF_8);
    }

    private static JsonObject code(JsonObject o, String errorCode) {
        o.addProperty("errorCode", errorCode);
        return o;
    }

    private static PaymentPlatform.Box box(PaymentPlatform.Merchant m, String deviceId) {
        for (PaymentPlatform.Box b : m.boxes) {
            if (b.deviceId.equals(deviceId)) {
                return b;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name) == null || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }
}
