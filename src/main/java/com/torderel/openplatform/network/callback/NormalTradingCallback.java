package com.torderel.openplatform.network.callback;

import com.torderel.openplatform.network.model.NormalTradingCallbackResponse;

/**
 * 交易请求回调类
 */
public class NormalTradingCallback extends BaseHttpRequestCallback<NormalTradingCallbackResponse> {


}
