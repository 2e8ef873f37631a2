/*
 * Handles the random-number request. Success stores boxRandomNum and orderSerialRandom as extra
 * trading parameters and sends message 4164 carrying the order serial random. Failure and login
 * timeout report the response status through notifyResultCode, and an exception reports its code
 * the same way.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.ConvRandomResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 便民业务：获取盒子随机数与流水号随机数
 */
class ConvenientRandomsHandler extends BaseHttpRequestCallback<ConvRandomResponse> {
    final TradingStateMachine machine;

    ConvenientRandomsHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onSuccess(ConvRandomResponse response) {
        Map<String, String> randoms = new HashMap<>();
        randoms.put("boxRandomNum", response.getBoxRandomNum());
        randoms.put("orderSerialRandom", response.getOrderSerialRandom());
        machine.tradingData.addAddtionalTradingParams(randoms);
        // GenerateOrderHandler sends the same 4164, carrying the generated order number in this
        // place.
        machine.sendMessage(4164, response.getOrderSerialRandom());
    }

    @Override
    public void onFailed(ConvRandomResponse response) {
        machine.notifyResultCode(String.valueOf(response.getStatus()));
    }

    @Override
    public void onLoginTimeOut(ConvRandomResponse response) {
        onFailed(response);
    }

    @Override
    public void onException(int code, String msg) {
        machine.notifyResultCode(String.valueOf(code));
    }
}
