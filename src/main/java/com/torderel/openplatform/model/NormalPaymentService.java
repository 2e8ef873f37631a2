/*
 * General payment service matched by app code "1001050". It reuses the base class payload and
 * sends des3msg and mac as a body request with a caller-supplied timeout.
 */
package com.torderel.openplatform.model;

import android.text.TextUtils;

import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.Log;

/**
 * Des:通用支付交易
 *
 */
public class NormalPaymentService extends BaseNormalPaymentService {
    @Override
    public boolean checkServiceTrading(TradingData mTrading) {
        return mTrading != null && TextUtils.equals(mTrading.getAppCode(), "1001050");
    }

    @Override
    public void trading(HttpRequestCallbackInterface handler, TradingData mTrading, int timeout) {
        if (checkServiceTrading(mTrading)) {
            Log.d("trading");
            ServiceRequest request = new ServiceRequest(DataType.BODY);
            request.addParam("des3msg", mTrading.getDes3msg());
            request.addParam("mac", mTrading.getMac());

            // A request goes out only when a signature image is present. Otherwise, even for a
            // matching trade, nothing is sent and the handler is not called from here.
            if (mTrading.getSignatureImg() != null) {
                RequestSender.requestWithTimeout("CASHBOX_GA_PAYMENT_AND_SIGNATURE_V4", request, handler,
                        timeout);
            }
        }
    }
}
