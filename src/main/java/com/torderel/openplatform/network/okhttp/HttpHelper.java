/*
 * Hooks that HttpTask calls around a request: build headers before sending, save response headers,
 * and turn a body into callback calls.
 */
package com.torderel.openplatform.network.okhttp;

import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.squareup.okhttp.Headers;

public interface HttpHelper {


  Headers buildHeaders(DataType dataType);


  void saveHeaders(Headers headers);

  /**
   * 处理回调
   */
  void dispatchResult(String result, HttpRequestCallbackInterface callback, DataType dataType);


}
