package com.luciad.ogc.data;

import java.io.IOException;

/**
 * Exception that carries a {@link LocalizedText} describing what went wrong.
 */
public class CapabilitiesException extends IOException {

  private LocalizedText error;
  
  public CapabilitiesException(LocalizedText text) {
    // The message is text.toString(), so a null text throws NullPointerException.
    super(text.toString());
    error = text;
  }

  public CapabilitiesException(LocalizedText text, Throwable cause) {
    super(text.toString());
    // The cause is attached after construction. initCause works only once, so the cause cannot be
    // replaced later.
    initCause(cause);
    error = text;
  }

  /**
   * Returns the error that caused this exception.
   * @return an error
   */
  public LocalizedText getError() {
    return error;
  }

}
