package com.luciad.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Thrown when a null bounds object is returned from a method that is requested to return bounds (for example, computeBounds).
 * <p/>
 * To avoid a performance hit in this performance critical exception, a shared instance of the exception is used.
 */
public class TLcdNoBoundsException extends Exception {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdNoBoundsException.class);

  private static boolean debugMode = false; // When set, a new exception is created each time so its stack trace shows where it is thrown.

  /**
   * Normally returns one shared instance, whose stack trace points to where it was first created
   * rather than to the caller. In debug mode a fresh exception is created on every call, which
   * gives a real stack trace.
   */
  public static TLcdNoBoundsException getSharedInstance() {
    if (debugMode) {
      return new TLcdNoBoundsException("Debug no bounds exception.");
    } else {
      if ( sharedInstance == null ) {
        // The shared instance is created lazily on the first call. This is not synchronized, so
        // concurrent first calls can create more than one instance.
        sharedInstance = new TLcdNoBoundsException( "Shared instance of exception. For performance reasons this exception is created statically. To get the actual stack trace, call TLcdNoBoundsException.setStackTraceOn(true)." );
      } else if ( LicenseErrorCreator.lastError != null ) {
        throw LicenseErrorCreator.lastError;
      }
      return sharedInstance;
    }
  }

  private static TLcdNoBoundsException sharedInstance;

  public TLcdNoBoundsException() {}

  public TLcdNoBoundsException( String aS ) {
    super( aS );
  }

  public TLcdNoBoundsException( String aS, Throwable aThrowable ) {
    super( aS, aThrowable );
  }
}
