package com.luciad.ogc.ows.model;

import java.io.IOException;

/**
 * Thrown when an OGC web service answers a request with an exception report.
 */
public class TLcdOWSServerException extends IOException {

  public TLcdOWSServerException(String aMessage) {
    super(aMessage);
  }
}
