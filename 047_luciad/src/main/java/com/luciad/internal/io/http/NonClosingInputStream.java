/*
 * Wraps an input stream so close() leaves it open; the transport uses it for POST content read
 * from a request channel.
 */
package com.luciad.internal.io.http;

import java.io.FilterInputStream;
import java.io.InputStream;

class NonClosingInputStream extends FilterInputStream {

  final ApacheHttpTransport transport;

  NonClosingInputStream(ApacheHttpTransport transport, InputStream in) {
    super(in);
    this.transport = transport;
  }

  @Override
  public void close() {
    // leaves the wrapped stream open
  }
}
