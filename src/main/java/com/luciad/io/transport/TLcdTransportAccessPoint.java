package com.luciad.io.transport;

import java.net.URI;

/**
 * Helper class that captures an access point to a resource.
 * An access point specifies a HTTP method and an URI.
 *
 */
public class TLcdTransportAccessPoint {
  /**
   * Both fields are stored as given with no null check, so toString prints "null" for a missing
   * method or URI.
   */
  private final String method;
  private final URI uri;

  public TLcdTransportAccessPoint( String aMethod, URI aUri ) {
    this.method = aMethod;
    this.uri = aUri;
  }

  public String getMethod() {
    return method;
  }

  public URI getURI() {
    return uri;
  }

  @Override
  public String toString() {
    return method + " " + uri;
  }
}
