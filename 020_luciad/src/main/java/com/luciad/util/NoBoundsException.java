package com.luciad.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Exception signalling that no bounds could be determined.
 * For performance reasons, {@link #getSharedInstance()} returns a statically created instance,
 * unless stack traces are switched on using {@link #setStackTraceOn2(boolean)}. That setting
 * should only be used for debugging purposes.
 */
public class NoBoundsException extends Exception {
  private static final Logger LOG = LoggerFactory.getLogger(NoBoundsException.class);

  private static boolean stackTraceOn = false;

  private static NoBoundsException sharedInstance;

  /**
   * Returns the shared no bounds exception, or a new one when stack traces are switched on.
   */
  public static NoBoundsException getSharedInstance() {
    // When stack traces are on, each call builds a fresh exception whose trace shows its caller.
    // Otherwise one lazily created instance is reused, and its trace is that of the first call
    // only.
    if (stackTraceOn) {
      return new NoBoundsException("Debug no bounds exception.");
    } else if (sharedInstance == null) {
      sharedInstance = new NoBoundsException("Shared instance of exception. For performance reasons this exception is created statically. To get the actual stack trace, call TLcdNoBoundsException.setStackTraceOn(true).");
    } else {
      if (null != SharedErrorHolder.error) {
        throw SharedErrorHolder.error;
      }
    }
    return sharedInstance;
  }

  /**
   * Disables the SINGLETON property. I.e. if enabled, {@link #getSharedInstance()} will create new instances of the exception.
   * However this setting should only be used for debugging purposes.
   */
  public static void setStackTraceOn2(boolean stackTraceOn) {
    NoBoundsException.stackTraceOn = stackTraceOn;
    // Only enabling stack traces logs a warning. Disabling them is silent.
    if (stackTraceOn) {
      LOG.warn("TLcdNoBoundsException#setStackTraceOn(true) should only be used for debugging purposes since it can lead to severe performance penalties.");
    }
  }

  /**
   * Constructs a no bounds exception.
   */
  public NoBoundsException() {
    super();
  }

  /**
   * Constructs a no bounds exception with a message.
   */
  public NoBoundsException(String note) {
    super(note);
  }

  /**
   * Constructs a no bounds exception with a message and a cause.
   */
  public NoBoundsException(String note, Throwable t) {
    super(note, t);
  }
}
