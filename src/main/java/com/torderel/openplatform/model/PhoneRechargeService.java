/*
 * Handles mobile top-up trades, matched by app code "1001002". getJsonObj builds the top-up
 * payload, and trading posts a form with the prepared des3msg and mac to the top-up endpoint.
 * checkServiceTrading reports the match, and every method applies the same app-code test.
 */
package com.torderel.openplatform.model;

import android.text.TextUtils;

import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:手机充值交易
 *
 */
public class PhoneRechargeService implements IServiceTrading {


    @Override
    public JSONObject getJsonObj(TradingData mTrading) {
        // A null record or another app code returns null, not an empty object.
        if (mTrading == null || !("1001002".equals(mTrading.getAppCode()))) {
            return null;
        }

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("track", mTrading.getTrack());
            // pin is put without a Util.checkString test; a null value leaves the key out, since
            // org.json's put removes the mapping for null.
            jObject.put("pin", mTrading.getPin());

            jObject.put("payMoney", mTrading.getPayMoney());
            jObject.put("proMoney", mTrading.getProMoney());
            jObject.put("merId", mTrading.getMerId());
            jObject.put("orderSerialRandom", mTrading.getOrderSerial());
            jObject.put("boxId", mTrading.getDeviceInfo().getDevUdid());
            jObject.put("tradeType", mTrading.getTradeType());
            jObject.put("trackBatchNo", mTrading.getTrackBatchNo());
            jObject.put("pinBatchNo", mTrading.getPinBatchNo());
            jObject.put("payCardNum", mTrading.getCardNo());
            // The phone number comes from the additional trading parameters under "mobile", not
            // from getMobile() as in card repayment.
            jObject.put("mobile", mTrading.getAdditionalTradingParams("mobile"));


            // 接口需要的参数
            jObject.put("publicIndexNo", mTrading.getPublicIndexNo());
            jObject.put("appCode", mTrading.getAppCode());

            // IC-card trades add dcData, iccPanSeqNum and atmCardType from the IC card's tag,
            // value and extra.
            if (mTrading.isICCardTrading()) {
                jObject.put("dcData", mTrading.getICCard().getTag());
                jObject.put("iccPanSeqNum", mTrading.getICCard().getValue());
                jObject.put("atmCardType", mTrading.getICCard().getExtra());
            }

            jObject.put("longitude", mTrading.getLongitude());
            jObject.put("latitude", mTrading.getLatitude());
            jObject.put("userId", mTrading.getUserID());
            jObject.put("randomNum", mTrading.getRandomNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    @Override
    public void trading(HttpRequestCallbackInterface handler, TradingData mTrading, int timeout) {
        // Nothing is sent for a null record or another app code, so the handler receives no
        // callback from this call.
        if (mTrading == null || !("1001002".equals(mTrading.getAppCode()))) {
            return;
        }

        ServiceRequest request = new ServiceRequest(DataType.FORM);
        // The form always marks a PIN as present and carries des3msg under the md5Content name.
        request.addParam("pinFlag", "havePin");
        request.addParam("md5Content", mTrading.getDes3msg());
        request.addParam("mac", mTrading.getMac());
        RequestSender.requestWithTimeout("convenient/setMobilePayIbox.htm", request, handler, timeout);

    }

    @Override
    public boolean checkServiceTrading(TradingData mTrading) {
        return mTrading != null && TextUtils.equals(mTrading.getAppCode(), "1001002");
    }
}
