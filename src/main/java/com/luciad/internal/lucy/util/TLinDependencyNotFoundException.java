package com.luciad.internal.lucy.util;

/**
 * Exception that is thrown when a dependency is not found.
 */
public class TLinDependencyNotFoundException extends RuntimeException {
  /**
   * Creates a <code>TLinDependencyNotFoundException</code> with the given detail message.
   *
   * @param message the detail message.
   */
  public TLinDependencyNotFoundException( String message ) {
    super( message );
  }

  /**
   * Creates a <code>TLinDependencyNotFoundException</code> with the given detail
   * message and cause.
   *
   * @param message the detail message.
   * @param cause the cause.
   */
  public TLinDependencyNotFoundException( String message, Throwable cause ) {
    super( message, cause );
  }
}
