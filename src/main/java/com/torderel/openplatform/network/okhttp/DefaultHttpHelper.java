/*
 * Default HttpHelper used by HttpTask: it builds request headers before a call, hands response
 * headers to the shared CookieManager after one, and turns a response body into callback events.
 * Both header building and result dispatch branch on DataType: BODY requests get extra client and
 * device headers and are judged by resultCode, while other kinds are judged by status. Cookies
 * written by saveHeaders are read back by the next buildHeaders through CookieManager's singleton.
 */
package com.torderel.openplatform.network.okhttp;

import android.os.Build;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.JsonValidator;
import com.torderel.openplatform.util.Util;
import com.squareup.okhttp.Headers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 默认支持的http请求方式
 */
class DefaultHttpHelper implements HttpHelper {

  @Override
  public Headers buildHeaders(DataType dataType) {

    // A HashMap, so a later put for the same key replaces an earlier one; the order of the steps
    // below decides which value wins.
    Map<String, String> headers = new HashMap<>();

    headers.put("charset", "UTF-8");

    // Adds whatever cookie headers CookieManager holds, so cookies saved from earlier responses go
    // out with this request.
    CookieManager.getInstance().addCookieHeader(headers);

    // Client and device details are sent only for BODY requests; FORM and MULTIPAR requests carry
    // just charset, cookies, User-Agent and the common headers.
    if (dataType == DataType.BODY) {
      headers.put("clientType", Constants.CLIENT_TYPE);
      headers.put("channel", Constants.CLIENT_TYPE);
      headers
          .put("clientVersion", Util.getVersionName(BoxSessionManager.getInstance().getContext()));
      headers.put("imei", Util.getIMEI(BoxSessionManager.getInstance().getContext()));
      headers.put("manufacturer", Build.MANUFACTURER);
      headers.put("model", Build.MODEL);
      headers.put("osVersion", Build.VERSION.RELEASE);

      headers.put("brand", Build.BRAND);
      headers.put("display", Build.DISPLAY);
    }


    /**
     * http请求的head信息中 加入用户终端型号ua标识
     */

    headers.put("User-Agent", Util.getUserAgent(BoxSessionManager.getInstance().getContext()));

    // Common headers are merged last, so on a key clash they override anything set above,
    // including User-Agent and cookie entries.
    if (HttpTask.commonHeaders != null && HttpTask.commonHeaders.size() > 0) {
      headers.putAll(HttpTask.commonHeaders);
    }

    // Drops every entry whose key or value Util.checkString rejects, so only accepted entries
    // reach Headers.of; removal goes through the iterator, which is what avoids a
    // ConcurrentModificationException while looping.
    for (Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<String, String> entry = it.next();
      if (!Util.checkString(entry.getValue()) || !Util.checkString(entry.getKey())) {
        it.remove();
      }
    }

    return Headers.of(headers);
  }

  @Override
  public void saveHeaders(Headers headers) {
    // Passes response headers to CookieManager so cookies set by the server are kept for later
    // requests.
    CookieManager.getInstance().updateFromResponse(headers);
  }


  /**
   * Checks the raw body, parses it, then calls onReceive with the raw string followed by exactly
   * one of onLoginTimeOut, onSuccess or onFailed. An empty or non-JSON body ends in onException
   * instead, with no onReceive. Every callback call is guarded, so a null callback is allowed and
   * nothing is reported.
   */
  @Override
  public void dispatchResult(final String response, final HttpRequestCallbackInterface callback,
      DataType dataType) {

    if (!Util.checkString(response)) {
      if (callback != null) {
        callback.onException(BaseHttpRequestCallback.ERROR_RESPONSE_NULL, "result empty");
      }
      return;
    }

    if (!new JsonValidator().validate(response)) {
      if (callback != null) {
        callback.onException(BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "result format error:" + response);
      }
      return;
    }

    com.google.gson.Gson gson = new com.google.gson.Gson();
    Object model = null;

    if (callback != null) {
      // Parses into the model class the callback asks for, so callers receive their own subclass
      // of BaseResponse.
      model = gson.fromJson(response, callback.getModelClazz());
    }

    BaseResponse baseResponse;
    // When the callback is null or its model class is not a BaseResponse, the body is parsed a
    // second time as a plain BaseResponse only to read its codes.
    if (model instanceof BaseResponse) {
      baseResponse = (BaseResponse) model;
    } else {
      baseResponse = gson.fromJson(response, BaseResponse.class);
    }

    if (baseResponse != null) {
      int status;
      // Example: a BODY request whose JSON has resultCode 1 goes to onSuccess whatever its status,
      // while a FORM request with status 412 goes to onLoginTimeOut.
      if (dataType == DataType.BODY) {
        status = baseResponse.getResultCode();
      } else {
        status = baseResponse.getStatus();
      }

      if (callback != null) {
        callback.onReceive(response);
      }

      switch (status) {
        case 412:
          if (callback != null) {
            callback.onLoginTimeOut(baseResponse);
          }
          break;
        case 1:
          if (callback != null) {
            callback.onSuccess(baseResponse);
          }
          break;
        default:
          if (callback != null) {
            callback.onFailed(baseResponse);
          }
          break;
      }
    } else {
      // Reached when parsing yields null even though the validator accepted the text.
      if (callback != null) {
        callback.onException(BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "json exception");
      }
    }
  }
}
