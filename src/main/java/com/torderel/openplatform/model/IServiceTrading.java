/*
 * Contract for one trade type: build its JSON payload, send its request with a timeout, and
 * recognise matching trading data.
 */
package com.torderel.openplatform.model;

import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;

import org.json.JSONObject;

public interface IServiceTrading {

    JSONObject getJsonObj(TradingData mTrading);

    void trading(HttpRequestCallbackInterface handler, TradingData mTrading, int timeout);

    boolean checkServiceTrading(TradingData mTrading);
}
