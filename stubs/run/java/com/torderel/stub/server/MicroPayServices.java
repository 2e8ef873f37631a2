package com.torderel.stub.server;

import com.google.gson.JsonObject;

/**
 * Stands in for the payment platform's WeChat barcode services (the WeChat pay job): micro pay with the customer's pay
 * code (an 18-digit WeChat code starting 10 to 15), recorded as a trade with its own tradeNo, and its reversal, once.
 */
class MicroPayServices {

    static void register(PaymentPlatform p) {
        p.register("WX_MICRO_PAY_SDK", call -> pay(p, call));
        p.register("WX_MICRO_REVERSE_SDK", call -> reverse(p, call));
    }

    /** barCode, outTradeNo, totalFee (fen), appCode, iboxNo, subject: the trade, or a refused code. */
    static JsonObject pay(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        if (!String.valueOf(call.param("barCode")).matches("1[0-5]\\d{16}")) {
            JsonObject refused = PaymentPlatform.fail(2, "付款码无效，请重新扫码");
            refused.addProperty("errorCode", "AUTH_CODE_INVALID");
            return refused;
        }
        JsonObject trade = PaymentPlatform.ok();
        trade.addProperty("tradeNo", p.nextSerial());
        trade.addProperty("outTradeNo", call.param("outTradeNo"));
        trade.addProperty("totalFee", Long.parseLong(call.param("totalFee")));
        trade.addProperty("tradeTime", String.valueOf(System.currentTimeMillis()));
        trade.addProperty("transType", "WX_MICRO");
        trade.addProperty("merchantName", m.name);
        trade.addProperty("merchantNo", String.valueOf(m.memberId));
        p.trades.put(trade.get("tradeNo").getAsString(), trade);
        return trade;
    }

    /** tradeNo (outTradeNo, appCode): reverses the merchant's micro-pay trade once; an unknown one is refused. */
    static JsonObject reverse(PaymentPlatform p, PaymentPlatform.Call call) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        JsonObject trade = p.trades.get(String.valueOf(call.param("tradeNo")));
        if (trade == null || !"WX_MICRO".equals(trade.get("transType").getAsString())
                || !String.valueOf(m.memberId).equals(trade.get("merchantNo").getAsString())) {
            return PaymentPlatform.fail(2, "交易不存在");
        }
        if (trade.has("reversed")) {
            return PaymentPlatform.fail(3, "交易已撤销");
        }
        trade.addProperty("reversed", true);
        JsonObject o = PaymentPlatform.ok();
        o.addProperty("tradeNo", trade.get("tradeNo").getAsString());
        o.add("outTradeNo", trade.get("outTradeNo"));
        o.addProperty("totalFee", trade.get("totalFee").getAsLong());
        o.addProperty("transType", "WX_MICRO_REVERSE");
        return o;
    }
}
