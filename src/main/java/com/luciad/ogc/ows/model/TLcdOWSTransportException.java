/*
 * An IOException for transport failures. Its three constructors mirror IOException's, so a given
 * cause stays reachable through getCause.
 */
package com.luciad.ogc.ows.model;

import java.io.IOException;

/**
 * Thrown when an {@link ILcdOWSTransport} cannot send a request or read its response.
 */
public class TLcdOWSTransportException extends IOException {

  public TLcdOWSTransportException(String aMessage) {
    super(aMessage);
  }

  public TLcdOWSTransportException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }

  public TLcdOWSTransportException(Throwable aCause) {
    super(aCause);
  }
}
