/*
 * Wraps one address given at construction. getHref and toString both return its text form, and the
 * field has no setter.
 */
package com.luciad.ogc.ows.model;

import java.net.URI;

/**
 * An access point of an operation for one request method (GET or POST): the address to which the
 * operation's requests are sent.
 */
public class TLcdOWSRequestMethod {

  private final URI linkage;

  public TLcdOWSRequestMethod(URI aLinkage) {
    linkage = aLinkage;
  }

  /**
   * The address of this access point.
   */
  public URI getLinkage() {
    return linkage;
  }

  /**
   * The address of this access point, as the <code>xlink:href</code> text of the capabilities.
   */
  public String getHref() {
    // A null linkage is not rejected by the constructor, so in that case this call throws
    // NullPointerException.
    return linkage.toString();
  }

  @Override
  public String toString() {
    return getHref();
  }
}
