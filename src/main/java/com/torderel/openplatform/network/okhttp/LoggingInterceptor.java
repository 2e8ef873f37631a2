/*
 * OkHttp interceptor that logs each request's URL, connection and headers, then the response's
 * URL, elapsed time, headers and full body.
 */
package com.torderel.openplatform.network.okhttp;

import com.torderel.openplatform.util.Log;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

final class LoggingInterceptor implements Interceptor {

  final HttpTask task;

  LoggingInterceptor(HttpTask task) {
    this.task = task;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    // Timed around chain.proceed and printed in milliseconds: 12,345,678 ns between t1 and t2
    // prints as 12.3ms.
    long t1 = System.nanoTime();
    Log.d(String
        .format("\nSending request %s on %s%n%s", request.url(), chain.connection(),
            request.headers()));

    Response response = chain.proceed(request);

    long t2 = System.nanoTime();

    // A body can be read only once, so it is read to a string and replaced below by a new body
    // with the same text and content type, leaving it readable for HttpTask.
    String responseString = response.body().string();


    Log.d(String
        .format("\nReceived response for %s in %.1fms%n%s\n%s", response.request().url(),
            (t2 - t1) / 1e6d, response.headers(), responseString));

    ResponseBody responseBody = ResponseBody.create(response.body().contentType(), responseString);
    return response.newBuilder().body(responseBody).build();
  }
}
