package com.luciad.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * An exception signaling that no bounds are available.
 * <p>By default a single shared instance is reused, because this exception may be
 * thrown frequently and creating a new exception with its stack trace is expensive.
 * The stack trace of the shared instance therefore does not show where it was thrown.</p>
 *
 */
public class TLcdNoBoundsException extends Exception {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdNoBoundsException.class);

  /**
   * Static, so turning it on affects every caller of getSharedInstance.
   */
  private static boolean stackTraceOn = false;

  /**
   * Created lazily on the first call made while stack tracing is off.
   */
  private static TLcdNoBoundsException sharedInstance;

  /**
   * Returns a shared instance of {@code TLcdNoBoundsException}. Note that performance suffers when
   * a new instance is generated. It can be useful for debugging to set {@link #setStackTraceOn(boolean)}
   * to true.
   * @return The shared instance.
   */
  public static TLcdNoBoundsException getSharedInstance() {
    // In debug mode every call creates a new instance, so its stack trace shows the caller.
    if (stackTraceOn) {
      return new TLcdNoBoundsException("Debug no bounds exception.");
    } else {
      if (sharedInstance == null) {
        sharedInstance = new TLcdNoBoundsException("Shared instance of exception. For performance reasons this exception is created statically. " +
                                                   "To get the actual stack trace, call TLcdNoBoundsException.setStackTraceOn(true).");
      } else if (FailureHolder.failure != null) {
        // a failure recorded elsewhere takes precedence over the shared instance
        throw FailureHolder.failure;
      }
      return sharedInstance;
    }
  }

  /**
   * Turns stack tracing on or off. When stack tracing is turned on, a new exception is generated when
   * {@link #getSharedInstance()} is called. This greatly hampers performance, so this method should only
   * be used for debugging purposes.
   * @param aStackTraceOn true to enable stack tracing, false to disable it.
   */
  public static void setStackTraceOn(boolean aStackTraceOn) {
    stackTraceOn = aStackTraceOn;
    if (aStackTraceOn) {
      LOGGER.warn("TLcdNoBoundsException#setStackTraceOn(true) should only be used for debugging purposes since it can lead to severe performance penalties.");
    }
  }

  /**
   * Creates a new <code>TLcdNoBoundsException</code>.
   */
  public TLcdNoBoundsException() {
    super();
  }

  /**
   * Constructs a TLcdNoBoundsException with the specified detail message. A detail message is a String that describes
   * this particular exception.
   *
   * @param aMessage the detailed message
   */
  public TLcdNoBoundsException(String aMessage) {
    super(aMessage);
  }

  /**
   * Constructs a TLcdNoBoundsException with the specified detail message and cause. 
   * A detail message is a String that describes this particular exception.
   *
   * @param aMessage the detailed message
   * @param aCause  the cause of the error
   */
  public TLcdNoBoundsException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }
}
