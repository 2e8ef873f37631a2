/*
 * Runs one HTTP request on an AsyncTask and reports the outcome to a callback. onPreExecute calls
 * onStart and builds headers through the shared helper, doInBackground sends the request with
 * OkHttp and gathers code, message, body and headers into an HttpResponse, and onPostExecute saves
 * the response headers and either dispatches the body or reports an HTTP or network error. A
 * cancelled task reports through onCanceled instead. The helper, common headers, gzip and logging
 * flags and request counter are static and shared by every task.
 */
package com.torderel.openplatform.network.okhttp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.JsonFormatUtil;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class HttpTask extends AsyncTask<Void, Void, HttpResponse> {

  private String url;
  private int timeout;
  private ServiceRequest params;
  private static HttpHelper helper = new DefaultHttpHelper();
  private HttpRequestCallbackInterface callback;
  private Headers headers;

  /**
   * Extra headers merged into every request by DefaultHttpHelper.buildHeaders; a
   * ConcurrentHashMap, so it can be read while another thread writes to it.
   */
  static ConcurrentHashMap<String, String> commonHeaders = new ConcurrentHashMap<String, String>();
  /**
   * When true, each new request's client gets a GzipRequestInterceptor; loggingEnabled works the
   * same way for LoggingInterceptor.
   */
  private static boolean gzipEnabled = false;
  private static boolean loggingEnabled = false;

  /**
   * 请求自增数量
   */
  public static long requestCount = 0;

  /**
   * timeout is in milliseconds and is applied separately to connect, write and read.
   */
  public HttpTask(String mUrl, ServiceRequest params, HttpRequestCallbackInterface callback,
      int timeout) {
    this.url = mUrl;
    this.callback = callback;
    this.timeout = timeout;
    this.params = params;
  }


  /**
   * Runs on the background thread and uses the headers field that onPreExecute filled before this
   * started.
   */
  protected HttpResponse sendRequest(Void... voids) {

    // A new client for each request, so the timeouts and interceptors set below affect only this
    // call.
    OkHttpClient okHttpClient = new OkHttpClient();


    okHttpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
    okHttpClient.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
    okHttpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
    // Retries on connection failure are off, so a failed attempt is reported once rather than sent
    // again.
    okHttpClient.setRetryOnConnectionFailure(false);
    okHttpClient.setFollowRedirects(true);


    if (gzipEnabled) {
      // Interceptors run in the order added, so with both flags on the logger sees the already
      // compressed request with Content-Encoding gzip.
      okHttpClient.interceptors().add(new GzipRequestInterceptor(this));

    }

    if (loggingEnabled) {
      okHttpClient.interceptors().add(new LoggingInterceptor(this));
    }



    // 请求返回结果
    HttpResponse httpResponse = new HttpResponse();
    // Each request carries the next value of the shared counter as _t: the first request in the
    // process sends 0, the next 1, and so on.
    params.addParam("_t", requestCount++);

    RequestBody body = this.params.buildRequestBody();
    Request.Builder builder = new Request.Builder();
    builder.url(url).headers(headers);

    // With no body the builder keeps its default GET; a body makes the request a POST.
    if (body != null) {
      builder.post(body);
    }
    Request request = builder.build();
    if (Constants.DEBUG)
      Logger.d("mUrl=" + url + "\n params=" + params.toString());

    Response response = null;
    try {
      response = okHttpClient.newCall(request).execute();
    } catch (IOException e) {
      e.printStackTrace();

      /**
       * 超时异常时做超时标记
       */
      if (e instanceof SocketTimeoutException) {
        httpResponse.setTimedOut(true);
      } else if (e instanceof InterruptedIOException) {
        // An InterruptedIOException counts as a timeout only when its message is exactly
        // "timeout"; any other IO failure leaves the flag false and is later reported as an
        // unknown error.
        if (TextUtils.equals(e.getMessage(), "timeout"))
          httpResponse.setTimedOut(true);
      }
    }
    if (response != null) {
      // 收到响应
      httpResponse.setNoResponse(false);
      httpResponse.setStatusCode(response.code());
      httpResponse.setMessage(response.message());
      httpResponse.setSuccessful(response.isSuccessful());
      // Starts empty, so a body that fails to read is passed on as an empty string.
      String bodyresult = "";

      try {
        bodyresult = response.body().string();
      } catch (IOException e) {
        e.printStackTrace();
      }

      httpResponse.setBody(bodyresult);
      httpResponse.setHeaders(response.headers());
    } else {
      // 没有响应
      httpResponse.setNoResponse(true);
    }
    return httpResponse;
  }

  /**
   * 处理接口取消操作
   * 
   * @param result
   */
  protected void handleCancel(HttpResponse result) {
    // The result may be null on cancellation, in which case onCanceled receives null in place of a
    // body.
    if (callback != null) {
      String response = null;
      if (result != null) {
        response = result.getBody();
      }
      callback.onCanceled(response);
    }
  }

  /**
   * Fires onFinish first, before any success, failure or error callback, so it runs once for every
   * completed request whatever the outcome.
   */
  protected void handleResult(HttpResponse result) {
    super.onPostExecute(result);
    if (callback != null) {
      callback.onFinish();
    }
    if (!result.isNoResponse()) {
      // Response headers are saved even for error statuses, so cookies from any reply reach
      // CookieManager.
      helper.saveHeaders(result.getHeaders());
      // isSuccessful is true only for codes 200 to 299; any other code is reported through
      // onException with the HTTP status and message.
      if (result.isSuccessful()) {
        String body = result.getBody();
        if (Constants.DEBUG) {
          Log.d(body);
          Logger.d(
              "mUrl=" + url + "\nserviceId=" + params.getServiceId() + "\n result=" + JsonFormatUtil
                  .formatJson(body));
        }
        helper.dispatchResult(body, callback, params.getDataType());
      } else {
        int status = result.getStatusCode();
        String messages = result.getMessage();
        if (Constants.DEBUG)
          Logger.d("mUrl=" + url + "\nserviceId=" + params.getServiceId()
              + "\n response failure code=" + status + " msg=" + messages);
        // A 504 is reported with the same timeout code and message as a socket timeout, so callers
        // handle one timeout case.
        if (status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {// gate way timeout
          if (callback != null) {
            callback.onException(BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT, "网络超时，请稍候重试");
          }
        } else {
          if (callback != null) {
            callback.onException(status, messages);
          }
        }
      }
    } else {
      // No response together with the timeout flag means the call timed out; no response without
      // it becomes ERROR_RESPONSE_UNKNOWN.
      if (result.isTimedOut()) {
        if (callback != null) {
          callback.onException(BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT, "网络超时，请稍候重试");
        }
      } else {
        if (Constants.DEBUG)
          Logger.d("mUrl=" + url + "\nserviceId=" + params.getServiceId()
              + "\n response empty , httpCode:" + result.getStatusCode() + " message:" + result
                  .getMessage());

        if (callback != null) {
          callback.onException(BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, "http exception");
        }
      }

    }
  }

  @Override
  protected HttpResponse doInBackground(Void... params) {
    return sendRequest(params);
  }

  @Override
  protected void onCancelled(HttpResponse httpResponse) {
    handleCancel(httpResponse);
  }

  @Override
  protected void onPostExecute(HttpResponse result) {
    handleResult(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      callback.onStart();
    }
    // Headers are built here on the main thread before doInBackground starts, so cookies and
    // common headers are read once per request at this point.
    headers = helper.buildHeaders(params.getDataType());
  }


}
