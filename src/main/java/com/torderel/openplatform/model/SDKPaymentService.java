/*
 * Payment service for trades whose pay source is "pay_sdk", or "pay_repeal" when a serveType
 * parameter is present. It reuses the base payload and sends des3msg and mac to the SDK pay-order
 * service.
 */
package com.torderel.openplatform.model;

import android.text.TextUtils;

import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

/**
 * Des:通用支付交易
 *
 */
public class SDKPaymentService extends BaseNormalPaymentService {
    @Override
    public boolean checkServiceTrading(TradingData mTrading) {
        // The record must not be null, and the repeal case also needs serveType to pass
        // Util.checkString.
        return TextUtils.equals(mTrading.getTradePayFromSource(), "pay_sdk") ||
                (TextUtils.equals(mTrading.getTradePayFromSource(), "pay_repeal") &&Util.checkString(mTrading.getAdditionalTradingParams("serveType")));
    }


    @Override
    public void trading(HttpRequestCallbackInterface handler, TradingData mTrading, int timeout) {
        // trading checks only for null and does not call checkServiceTrading before sending.
        if (mTrading == null) {
            return;
        }

        // The new Throwable records the call stack at this point alongside the message.
        Log.d("------- trading -----",new Throwable());
        ServiceRequest request = new ServiceRequest(DataType.BODY);
        request.addParam("des3msg", mTrading.getDes3msg());
        request.addParam("mac", mTrading.getMac());
        RequestSender.requestWithTimeout("CASHBOX_SDK_PAYORDER_SVC_V1", request, handler, timeout);
    }

}
