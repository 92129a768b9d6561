/*
 * An IOException signalling that a reference file's content does not have the expected format.
 */
package com.luciad.internal.bim.decoder;

import java.io.IOException;

class ReferenceFormatException extends IOException {

  public ReferenceFormatException(String aMessage) {
    super(aMessage);
  }

  public ReferenceFormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
