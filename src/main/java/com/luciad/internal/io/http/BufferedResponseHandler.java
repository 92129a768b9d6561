/*
 * Handles a classic HTTP response by first replacing a non-repeatable entity with an in-memory
 * copy, then handing the response to the subclass's processResponse, so the subclass can read the
 * body more than once.
 */
package com.luciad.internal.io.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;

public abstract class BufferedResponseHandler<T> implements HttpClientResponseHandler<T> {

  @Override
  public final T handleResponse(ClassicHttpResponse response) throws IOException {
    HttpEntity entity = response.getEntity();
    // Responses without a body and repeatable entities pass through unchanged; only one-shot
    // entities are copied.
    if (entity != null && !entity.isRepeatable()) {
      // buffer response in memory so it can be used downstream
      response.setEntity(bufferEntity(entity));
    }
    return processResponse(response);
  }

  abstract T processResponse(ClassicHttpResponse httpResponse) throws IOException;

  protected HttpEntity bufferEntity(HttpEntity entity) throws IOException {
    try (
        InputStream is = entity.getContent();
        ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
      // Reads in 1024-byte chunks until read returns -1, so the whole body ends up on the heap at
      // once.
      byte[] bytes = new byte[1024];
      int count;
      while ((count = is.read(bytes)) != -1) {
        bos.write(bytes, 0, count);
      }
      byte[] content = bos.toByteArray();
      // The copy keeps the original entity's content type, and try-with-resources closes the
      // source stream after copying.
      ContentType contentType = ContentType.parse(entity.getContentType());
      return new ByteArrayEntity(content, contentType);
    }
  }
}
