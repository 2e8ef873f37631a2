/*
 * Builds the JSON payload shared by the general payment services and leaves request sending and
 * service matching to subclasses. getJsonObj accepts only trading data whose pay source passes
 * TradingData.isNormalTrading. It copies fields from TradingData and adds the optional and IC-card
 * fields when they are present.
 */
package com.torderel.openplatform.model;

import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:通用支付交易
 *
 */
public abstract class BaseNormalPaymentService implements IServiceTrading{



    @Override
    public JSONObject getJsonObj(TradingData mTrading) {
        // A null record, or a source that is not a normal trade, yields null rather than an empty
        // object, so callers must check for null.
        if (mTrading == null || !TradingData.isNormalTrading(mTrading.getTradePayFromSource())) {
            return null;
        }

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("imageUrl", mTrading.getImgUrl());
            // Device info must be set on the trading data, since only JSONException is caught
            // below.
            jObject.put("deviceId", mTrading.getDeviceInfo().getDevUdid());
            jObject.put("cardNo", mTrading.getCardNo());
            jObject.put("track", mTrading.getTrack());
            // pin is added only when Util.checkString accepts it. The same test decides whether
            // outTradeNo, serviceMode and mchtCouponId are added below.
            if (Util.checkString(mTrading.getPin())) {
                jObject.put("pin", mTrading.getPin());
            }
            jObject.put("orderNo", mTrading.getOrderNo());
            jObject.put("paymentMethod", mTrading.getPaymentMethod());
            jObject.put("amount", mTrading.getAmount());

            jObject.put("tradeType", mTrading.getTradeType());
            jObject.put("randomNum", mTrading.getRandomNum());
            jObject.put("trackBatchNo", mTrading.getTrackBatchNo());
            jObject.put("pinBatchNo", mTrading.getPinBatchNo());
            jObject.put("publicIndexNo", mTrading.getPublicIndexNo());
            jObject.put("longitude", mTrading.getLongitude());
            jObject.put("latitude", mTrading.getLatitude());
            jObject.put("clientType", Constants.CLIENT_TYPE);
            jObject.put("appCode", mTrading.getAppCode());

            jObject.put("settleType", mTrading.getSettlementType());
            jObject.put("isiwf", mTrading.getIsWechatLife());

            if (Util.checkString(mTrading.getParterOrderNo())) {
                jObject.put("outTradeNo", mTrading.getParterOrderNo());
            }

            if (Util.checkString(mTrading.getAdditionalTradingParams("serviceMode"))) {
                jObject.put("serviceMode", mTrading.getAdditionalTradingParams("serviceMode"));
            }

            if (Util.checkString(mTrading.getAdditionalTradingParams("mchtCouponId"))) {
                jObject.put("mchtCouponId", mTrading.getAdditionalTradingParams("mchtCouponId"));
            }

            // IC-card trades add the IC card record's tag, value and extra as dcData, iccPanSeqNum
            // and atmCardType.
            if (mTrading.isICCardTrading()) {
                jObject.put("dcData", mTrading.getICCard().getTag());
                jObject.put("iccPanSeqNum", mTrading.getICCard().getValue());
                jObject.put("atmCardType", mTrading.getICCard().getExtra());
            }

        } catch (JSONException e) {
            // A JSONException is printed, and the object filled up to that point is still
            // returned.
            e.printStackTrace();
        }
        return jObject;
    }
}
