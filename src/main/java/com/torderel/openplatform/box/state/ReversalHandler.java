/*
 * Receives the result of a trade reversal. On success the reporter gets the response-timeout code
 * with the server's error text, meaning the trade timed out and was reversed. Failure, login
 * timeout and exceptions all call reverseTrade again, so the reversal is sent once more.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.NormalTradingCallbackResponse;

/**
 * 冲正结果：成功则交易失败，否则交易状态未知
 */
class ReversalHandler extends BaseHttpRequestCallback<NormalTradingCallbackResponse> {
    final TradingStateMachine machine;

    ReversalHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onSuccess(NormalTradingCallbackResponse response) {
        // 交易超时且已冲正
        machine.statusReporter.onMessage(String.valueOf(ERROR_RESPONSE_TIMEOUT), response.getErrorDesc());
    }

    @Override
    public void onFailed(NormalTradingCallbackResponse response) {
        machine.reverseTrade();
    }

    @Override
    public void onLoginTimeOut(NormalTradingCallbackResponse response) {
        machine.reverseTrade();
    }

    @Override
    public void onException(int code, String msg) {
        machine.reverseTrade();
    }
}
