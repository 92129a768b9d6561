/*
 * An IOException whose message is built from the version: aVersion "9.9" gives "Unsupported
 * version: 9.9".
 */
package com.luciad.ogc.ows.model;

import java.io.IOException;

/**
 * Thrown when an OGC web service answers in a version of its protocol that the client does not
 * support.
 */
public class TLcdOWSUnsupportedVersionException extends IOException {

  public TLcdOWSUnsupportedVersionException(String aVersion) {
    super("Unsupported version: " + aVersion);
  }
}
