/*
 * OkHttp interceptor that swaps a request's body for a gzip-compressing wrapper and marks it with
 * Content-Encoding gzip, passing other requests through unchanged; HttpTask adds it only when its
 * gzip flag is on.
 */
package com.torderel.openplatform.network.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class GzipRequestInterceptor implements Interceptor {

  final HttpTask task;

  GzipRequestInterceptor(HttpTask task) {
    this.task = task;
  }

  private RequestBody gzipBody(final RequestBody body) {
    return new GzipRequestBody(this, body);
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();
    // Requests without a body, or that already declare a Content-Encoding, go through untouched,
    // which also keeps a body from being compressed twice.
    if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
      return chain.proceed(originalRequest);
    }

    // header() replaces any existing value, and method() keeps the original verb while putting in
    // the wrapped body.
    Request compressedRequest =
        originalRequest.newBuilder().header("Content-Encoding", "gzip")
            .method(originalRequest.method(), gzipBody(originalRequest.body())).build();
    return chain.proceed(compressedRequest);
  }
}
