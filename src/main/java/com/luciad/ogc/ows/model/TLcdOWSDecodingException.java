package com.luciad.ogc.ows.model;

import java.io.IOException;

/**
 * Thrown when the answer of an OGC web service cannot be decoded, for instance a capabilities
 * document that is malformed or of another service.
 */
public class TLcdOWSDecodingException extends IOException {

  public TLcdOWSDecodingException(String aMessage) {
    super(aMessage);
  }

  public TLcdOWSDecodingException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }
}
