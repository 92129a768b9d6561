/*
 * Checked exception for invalid face or vertex input, with an optional message and cause.
 */
package com.luciad.internal.bim.faceclassify;

public class FaceException extends Exception {
  public FaceException() {
  }

  public FaceException(String message) {
    super(message);
  }

  public FaceException(String message, Throwable cause) {
    super(message, cause);
  }
}
