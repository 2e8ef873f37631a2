/*
 * Receives the order-number request result. Success sends message 4164 with the order number.
 * Failure and login timeout report the response's result code through notifyResultCode, and an
 * exception reports its code the same way.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.PaymentGenerateOrderResponse;

/**
 * 生成交易流水号
 */
class GenerateOrderHandler extends BaseHttpRequestCallback<PaymentGenerateOrderResponse> {
    final TradingStateMachine machine;

    GenerateOrderHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onSuccess(PaymentGenerateOrderResponse response) {
        machine.sendMessage(4164, response.getOrderNo());
    }

    @Override
    public void onFailed(PaymentGenerateOrderResponse response) {
        machine.notifyResultCode(String.valueOf(response.getResultCode()));
    }

    @Override
    public void onLoginTimeOut(PaymentGenerateOrderResponse response) {
        // A login timeout is treated exactly like any other failed response.
        onFailed(response);
    }

    @Override
    public void onException(int code, String msg) {
        machine.notifyResultCode(String.valueOf(code));
    }
}
