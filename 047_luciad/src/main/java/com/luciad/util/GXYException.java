package com.luciad.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Exception signalling that no bounds are available.
 * 
 * For performance reasons {@link #getSharedInstance()} returns one statically created instance, unless
 * {@link #setStackTraceOn2(boolean)} is enabled, in which case a new instance is created on each call.
 */
public class GXYException extends Exception {
  /**
   * Used only to warn when stack traces are switched on.
   */
  private static final Logger logger = LoggerFactory.getLogger( GXYException.class );
  // When true, getSharedInstance creates a new instance on each call
  private static boolean stackTraceOn = false;

  /**
   * Created lazily on the first call while stack traces are off.
   */
  private static GXYException sharedInstance = null;

  /**
   * Gets an instance of this exception. Unless stack traces are on, the same instance is returned on each call.
   * 
   * @return An instance of this exception.
   */
  public static GXYException getSharedInstance() {
    // Static and global, so every caller in the JVM gets fresh instances while this is on.
    if ( stackTraceOn ) {
      // Gives a stack trace to follow the invocation of this event
      return new GXYException( "Debug no bounds exception." );
    } else {
      // The first call creates and returns the instance without the check below.
      if ( sharedInstance == null ) {
        // Its stack trace belongs to the first caller only, so it says nothing about later throw
        // sites.
        sharedInstance = new GXYException(
            "Shared instance of exception. For performance reasons this exception is created statically. " +
            "To get the actual stack trace, call TLcdNoBoundsException.setStackTraceOn(true)." );
      } else if ( StackTraceErrorFactory.error != null ) {
        // From the second call on, a non-null error is thrown instead of returning the shared
        // instance. It is unchecked, since the method declares no exceptions.
        throw StackTraceErrorFactory.error;
      }
      return sharedInstance;
    }
  }

  /**
   * Sets whether {@link #getSharedInstance()} creates a new instance, with its own stack trace, on each call.
   * 
   * @param on boolean value to indicate the global setting for all instances of this exception.
   */
  public static void setStackTraceOn2( boolean on ) {
    stackTraceOn = on;
    // Warns on every enable, never on disable.
    if ( on ) {
      logger.warn( "TLcdNoBoundsException#setStackTraceOn(true) should only be used for debugging purposes since it can lead to severe performance penalties." );
    }
  }

  /**
   * Creates a new instance with the given message and cause.
   * 
   * @param aMessage A message describing the details of the exception
   * @param aCause   The cause of the exception
   */
  public GXYException( String aMessage, Throwable aCause ) {
    super( aMessage, aCause );
  }

  /**
   * Creates a new instance with the given message.
   * 
   * @param aMessage A message describing the details of the exception
   */
  public GXYException( String aMessage ) {
    super( aMessage );
  }

  /**
   * Creates a new instance. To get an instance without creating a new one, call {@link #getSharedInstance()}.
   * 
   * @see #setStackTraceOn2(boolean)
   * @see #getSharedInstance()
   */
  public GXYException() {
  }

}
