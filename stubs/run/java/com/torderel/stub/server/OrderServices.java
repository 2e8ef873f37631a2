package com.torderel.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.util.Base64;

/**
 * Stands in for the payment platform's order services (the receipt and query jobs): the detail of an order of the
 * session's merchant, its signature image (the PNG the sale uploaded), and sending its bill to the customer by SMS or
 * email. Orders are the platform's store: {@code orders}, else {@code trades}, by orderNo, holding the detail's fields
 * (tradeType, merchantName, merchantNo = the merchant's memberId, orderNo, outTradeNo, terminalNo, cardNo (masked),
 * batchNo, voucherNo, authNo, referNo, operatorNo, tradeTime, issuer, amount in fen, acquirer, bankCode) and, when the
 * sale uploaded one, {@code signImage}: the PNG as base64. A bill sent is recorded on the order in {@code billSentTo}.
 */
class OrderServices {

    static final String IMAGE_PATH = "merchant/signImage.htm";

    static final String[] DETAIL = {"tradeType", "merchantName", "merchantNo", "orderNo", "outTradeNo", "terminalNo", "cardNo",
            "batchNo", "voucherNo", "authNo", "referNo", "operatorNo", "tradeTime", "issuer", "amount", "acquirer", "bankCode"};

    static void register(PaymentPlatform p) {
        p.register("merchant/v2/getMerchSaleSingleOrderDetail.htm", call -> detail(p, call));
        p.register(IMAGE_PATH, call -> image(p, call));
        p.register("v2/notifyCustomer.htm", call -> notifyCustomer(p, call));
    }

    /** orderNo: the order's detail, with signUrl when it has a signature; an unknown order or another's is refused. */
    static JsonObject detail(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        String orderNo = call.param("orderNo");
        JsonObject o = order(p, orderNo, call.merchant());
        if (o == null) {
            return PaymentPlatform.fail(2, "订单不存在");
        }
        JsonObject detail = new JsonObject();
        for (String field : DETAIL) {
            if (o.has(field)) {
                detail.add(field, o.get(field));
            }
        }
        if (o.has("signImage")) {
            detail.addProperty("signUrl", p.baseUrl() + "/v1/" + IMAGE_PATH + "?orderNo=" + orderNo);
        }
        JsonObject answer = PaymentPlatform.ok();
        answer.add("orderDetail", detail);
        return answer;
    }

    /**
     * GET ?orderNo=: the order's signature PNG, written on the exchange itself (the platform answers JSON only; its
     * answer after this one finds the response sent and is dropped). An order without one gets the JSON refusal.
     */
    static JsonObject image(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        String query = String.valueOf(call.exchange.getRequestURI().getQuery());
        JsonObject o = order(p, query.substring(query.indexOf('=') + 1), null);
        if (o == null || !o.has("signImage")) {
            return PaymentPlatform.fail(404, "no signature");
        }
        byte[] png = Base64.getDecoder().decode(o.get("signImage").getAsString());
        call.exchange.getResponseHeaders().set("Content-Type", "image/png");
        call.exchange.sendResponseHeaders(200, png.length);
        try (OutputStream os = call.exchange.getResponseBody()) {
            os.write(png);
        }
        return PaymentPlatform.ok();
    }

    /** orderNo, mobile, email (one at least): the bill goes to each well-formed address; a malformed one is refused. */
    static JsonObject notifyCustomer(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        JsonObject o = order(p, call.param("orderNo"), call.merchant());
        String mobile = call.param("mobile") == null ? "" : call.param("mobile");
        String email = call.param("email") == null ? "" : call.param("email");
        if (o == null) {
            return PaymentPlatform.fail(2, "订单不存在");
        }
        if (mobile.isEmpty() && email.isEmpty()) {
            return PaymentPlatform.fail(3, "请填写手机号或邮箱");
        }
        if (!mobile.isEmpty() && !mobile.matches("1[3-9][0-9]{9}")) {
            return PaymentPlatform.fail(4, "手机号码有误");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+")) {
            return PaymentPlatform.fail(5, "邮箱地址有误");
        }
        JsonArray sent = o.has("billSentTo") ? o.getAsJsonArray("billSentTo") : new JsonArray();
        for (String to : new String[] {mobile, email}) {
            if (!to.isEmpty()) {
                sent.add(to);
            }
        }
        o.add("billSentTo", sent);
        return PaymentPlatform.ok();
    }

    /** The stored order (orders, else trades); with a merchant, only when it is that merchant's. */
    static JsonObject order(PaymentPlatform p, String orderNo, PaymentPlatform.Merchant m) {
        JsonObject o = orderNo == null ? null : p.orders.containsKey(orderNo) ? p.orders.get(orderNo) : p.trades.get(orderNo);
        JsonElement owner = o == null ? null : o.get("merchantNo");
        return o == null || m != null && (owner == null || !owner.getAsString().equals(String.valueOf(m.memberId))) ? null : o;
    }
}
