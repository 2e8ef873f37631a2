package com.torderel.openplatform.network.okhttp;

import a.o;
import a.r;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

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
    return -1;
  }

  @Override
  public void writeTo(a.h sink) throws EOFException, FileNotFoundException, InterruptedIOException, ProtocolException {
    a.h gzipSink = r.a(new o(sink));
    body.writeTo(gzipSink);
    gzipSink.close();

  }
}
