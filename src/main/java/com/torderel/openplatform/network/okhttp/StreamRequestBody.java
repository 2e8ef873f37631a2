/*
 * Request body that streams an InputStream to OkHttp with a content type and length given by the
 * caller.
 */
package com.torderel.openplatform.network.okhttp;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.torderel.openplatform.util.ContentType;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;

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

    // The media type is parsed from the ContentType's string each time it is asked for.
    return MediaType.parse(contentType.getContentType());
  }

  @Override
  public long contentLength() {
    // Returned as given; nothing here checks it against the bytes actually written.
    return length;
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {

    // A null stream writes nothing, giving an empty body.
    if (this.stream == null)
      return;
    Source source = null;
    try {
      source = Okio.source(this.stream);
      sink.writeAll(source);
    } finally {
      // Closing the Okio source also closes the wrapped InputStream, so the stream is finished
      // after one write.
      Util.closeQuietly(source);
    }
  }
}
