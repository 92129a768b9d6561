package com.esri.sde.sdk.client;

/**
 * Stand-in for the error of ESRI's ArcSDE Java client SDK, which neither Maven Central nor Debian
 * serves: the refusal of the stand-in connection.
 */
public class SeException extends Exception {

  public SeException(String aMessage) {
    super(aMessage);
  }
}
