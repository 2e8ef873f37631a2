/*
 * Implements IServiceTrading for the single app code it checks. checkServiceTrading accepts only
 * data with that code. getJsonObj copies payment, payer, card, key batch and device fields into a
 * flat JSON object. trading posts a form request carrying the encrypted message and MAC to a fixed
 * path, using the caller's timeout. All three methods test the same code, so data with any other
 * code gets false, null, or no request.
 */
package com.torderel.openplatform.model;

import android.text.TextUtils;

import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperTransferService implements IServiceTrading {

    @Override
    public boolean checkServiceTrading(TradingData tradingData) {
        // TextUtils.equals is null-safe, and the literal is not null, so a null app code gives
        // false here rather than throwing.
        return tradingData != null && TextUtils.equals(tradingData.getAppCode(), "1001055");
    }

    @Override
    public JSONObject getJsonObj(TradingData tradingData) {
        JSONObject jsonObject = null;
        // Returning null for other codes lets ServiceTradingFactory.getJsonObj move on to the next
        // registered service.
        if (tradingData != null && "1001055".equals(tradingData.getAppCode())) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("tradeType", tradingData.getTradeType());
                jsonObject.put("payMoney", tradingData.getPayMoney());
                jsonObject.put("proMoney", tradingData.getProMoney());
                jsonObject.put("fee", tradingData.getFee());
                jsonObject.put("cardNum", tradingData.getCardNum());
                jsonObject.put("payer", tradingData.getPayer());
                jsonObject.put("payerMobile", tradingData.getPayerMobile());
                jsonObject.put("payerIdType", tradingData.getPayerIdType());
                jsonObject.put("payerId", tradingData.getPayerId());
                jsonObject.put("cardholder", tradingData.getCardHolder());
                jsonObject.put("latitude", tradingData.getLatitude());
                jsonObject.put("longitude", tradingData.getLongitude());
                jsonObject.put("publicIndexNo", tradingData.getPublicIndexNo());
                jsonObject.put("appCode", tradingData.getAppCode());
                jsonObject.put("track", tradingData.getTrack());
                jsonObject.put("pin", tradingData.getPin());
                jsonObject.put("userId", tradingData.getUserID());
                // getDeviceInfo() must not be null at this point. A NullPointerException here is
                // not caught by the JSONException handler.
                jsonObject.put("boxId", tradingData.getDeviceInfo().getDevUdid());
                jsonObject.put("orderSerialRandom", tradingData.getOrderSerial());
                jsonObject.put("trackBatchNo", tradingData.getTrackBatchNo());
                jsonObject.put("pinBatchNo", tradingData.getPinBatchNo());
                jsonObject.put("boxRandomNum", tradingData.getBoxRandomNum());
                jsonObject.put("payCardNum", tradingData.getCardNo());
                // The three IC card entries are added only for IC card trades. They are read from
                // the tag, value and extra of getICCard(), which must then be non-null.
                if (tradingData.isICCardTrading()) {
                    jsonObject.put("dcData", tradingData.getICCard().getTag());
                    jsonObject.put("iccPanSeqNum", tradingData.getICCard().getValue());
                    jsonObject.put("atmCardType", tradingData.getICCard().getExtra());
                }
            } catch (JSONException e) {
                // On a JSONException, filling stops partway, but the partly filled object is still
                // returned instead of null.
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void trading(HttpRequestCallbackInterface callback, TradingData trading, int postTime) {
        // For data with another app code, or null data, no request is sent and the callback is
        // never invoked.
        if (trading != null && "1001055".equals(trading.getAppCode())) {
            // Parameters are sent form-encoded, as DataType.FORM selects.
            ServiceRequest request = new ServiceRequest(DataType.FORM);
            request.addParam("pinFlag", "havePin");
            request.addParam("md5Content", trading.getDes3msg());
            request.addParam("mac", trading.getMac());
            // postTime goes to RequestSender as the request timeout. Results and failures reach
            // the caller only through the callback.
            RequestSender.requestWithTimeout("convenient/superTransferOrderPay.htm", request, callback, postTime);
        }
    }
}
