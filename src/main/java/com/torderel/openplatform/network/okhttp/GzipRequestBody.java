/*
 * Request body that wraps another body and gzip-compresses it as it is written, keeping the
 * wrapped body's media type.
 */
package com.torderel.openplatform.network.okhttp;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

class GzipRequestBody extends RequestBody {

  final GzipRequestInterceptor interceptor;
  final RequestBody body;

  GzipRequestBody(GzipRequestInterceptor interceptor, RequestBody body) {
    this.interceptor = interceptor;
    this.body = body;
  }

  @Override
  public MediaType contentType() {
    return body.contentType();
  }

  @Override
  public long contentLength() {
    // The compressed size is not known until writing ends, so -1 tells OkHttp the length is
    // unknown and it streams the body without a fixed Content-Length.
    return -1;
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
    body.writeTo(gzipSink);
    // Closing the gzip sink finishes the compressed stream by writing its trailer; without it the
    // server would receive incomplete gzip data.
    gzipSink.close();

  }
}
