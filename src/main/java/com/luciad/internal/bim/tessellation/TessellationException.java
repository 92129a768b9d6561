/*
 * Checked exception carrying an optional message and cause for tessellation failures.
 */
package com.luciad.internal.bim.tessellation;

public class TessellationException extends Exception {
  public TessellationException() {
  }

  public TessellationException(String message) {
    super(message);
  }

  public TessellationException(String message, Throwable cause) {
    super(message, cause);
  }
}
