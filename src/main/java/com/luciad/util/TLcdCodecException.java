package com.luciad.util;

/**
 * An exception that signals that an encoding or decoding failed.
 */
public class TLcdCodecException extends Exception {

    /**
     * Constructs a {@code TLcdCodecException}.
     */
  public TLcdCodecException() {
  }

    /**
     * Constructs a {@code TLcdCodecException} with the specified error message.
     *
     * @param aMessage The error message
     */
  public TLcdCodecException(String aMessage) {
    // No cause is set; use the two-argument constructor to keep one.
    super(aMessage);
  }

    /**
     * Constructs a {@code TLcdCodecException} with the specified detail message
     * and cause.
     *
     * @param aMessage The error message
     * @param aCause The cause, which can be retrieved using {@link #getCause()}
     */
  public TLcdCodecException(String aMessage, Throwable aCause) {
    // aCause may be null.
    super(aMessage, aCause);
  }

}
