/*
 * Receives trading outcomes: response JSON, failure or exception codes with text, plus timeout and
 * network error signals.
 */
package com.torderel.openplatform.network.callback;

import org.json.JSONObject;

public interface TradingNetCallback {

	public void onTradingSuccess(JSONObject json);

	public void onTradingFail(String desc, String errCode);

	public void onTradingException(String errCode, String errDesc);

	public void onTradingResponse(JSONObject json);

	public void onTradingTimeout();

	public void onTradingNetError();
}
