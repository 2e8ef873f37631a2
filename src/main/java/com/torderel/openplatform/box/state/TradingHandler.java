/*
 * Receives the trade result. onReceive keeps the raw response body, and onSuccess parses that
 * stored text and passes it to the status reporter, so onReceive must run before onSuccess.
 * Failures and login timeouts report the result code and error text. A response timeout starts a
 * reversal instead of reporting, which leaves the outcome to ReversalHandler.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.NormalTradingCallbackResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易结果，超时则冲正
 */
class TradingHandler extends BaseHttpRequestCallback<NormalTradingCallbackResponse> {
    final TradingStateMachine machine;
    /**
     * Raw response body from onReceive; null until that call, and onSuccess depends on it.
     */
    private String result;

    TradingHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onReceive(String response) {
        this.result = response;
    }

    @Override
    public void onSuccess(NormalTradingCallbackResponse response) {
        try {
            // When the stored text does not parse, the exception is only printed and the reporter
            // gets no event.
            machine.statusReporter.onJsonEvent(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(NormalTradingCallbackResponse response) {
        machine.statusReporter.onMessage(String.valueOf(response.getResultCode()), response.getErrorDesc());
    }

    @Override
    public void onLoginTimeOut(NormalTradingCallbackResponse response) {
        onFailed(response);
    }

    @Override
    public void onException(int code, String msg) {
        // A timeout leaves the trade's outcome open, so the trade is reversed rather than reported
        // as failed; every other exception code goes to the reporter with its message.
        if (code == ERROR_RESPONSE_TIMEOUT) {
            machine.reverseTrade();
        } else {
            machine.statusReporter.onMessage(String.valueOf(code), msg);
        }
    }
}
