/*
 * Returns the response unchanged after the base handler has replaced any non-repeatable entity
 * with an in-memory copy, so callers can read its body again.
 */
package com.luciad.internal.io.http;

import java.io.IOException;

import org.apache.hc.core5.http.ClassicHttpResponse;

/**
 * Response handler that returns the (buffered) response itself.
 */
public final class RawResponseHandler extends BufferedResponseHandler<ClassicHttpResponse> {

  ClassicHttpResponse passThrough(final ClassicHttpResponse response) {
    return response;
  }

  @Override
  ClassicHttpResponse processResponse(ClassicHttpResponse httpResponse) throws IOException {
    return passThrough(httpResponse);
  }
}
