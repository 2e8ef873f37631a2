package com.torderel.openplatform.network.okhttp;

import a.ac;
import a.r;

import com.torderel.openplatform.util.ContentType;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

public class StreamRequestBody extends RequestBody {

  private ContentType contentType;
  private long length;
  private InputStream stream;


  public StreamRequestBody(ContentType contentType, long length, InputStream stream) {
    this.contentType = contentType;
    this.length = length;
    this.stream = stream;
  }

  @Override
  public MediaType contentType() {

    return MediaType.parse(contentType.getContentType());
  }

  @Override
  public long contentLength() {
    return length;
  }

  @Override
  public void writeTo(a.h sink) throws EOFException, InterruptedIOException, ProtocolException {

    if (this.stream == null)
      return;
    ac source = null;
    try {
      source = r.a(this.stream);
      sink.a(source);
    } finally {
      Util.closeQuietly(source);
    }
  }
}
