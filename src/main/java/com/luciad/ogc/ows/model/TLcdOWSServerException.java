/*
 * An IOException that can carry the server's exception report next to the message. Callers that
 * catch IOException still see it, and callers that catch this type can inspect the report.
 */
package com.luciad.ogc.ows.model;

import java.io.IOException;

/**
 * Thrown when an OGC web service answers a request with an exception report.
 */
public class TLcdOWSServerException extends IOException {

  private final TLcdOWSExceptionReport exceptionReport;

  public TLcdOWSServerException(String aMessage) {
    // The one-argument form stores a null report, which is what getExceptionReport then returns.
    this(aMessage, null);
  }

  public TLcdOWSServerException(String aMessage, TLcdOWSExceptionReport aExceptionReport) {
    super(aMessage);
    exceptionReport = aExceptionReport;
  }

  /**
   * The exception report of the server, or null when the answer held none that could be read.
   */
  public TLcdOWSExceptionReport getExceptionReport() {
    return exceptionReport;
  }
}
