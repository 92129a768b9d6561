package com.luciad.util;

/**
 * A checked exception denoting a recoverable application error.
 */
public class ApplicationException extends Exception {


  /** 
   * Constructs the exception without a message or a cause.
   */
  public ApplicationException() {
    super();
  }

  /**
   * Constructs the exception with a message.
   * @param aMessage message describing the error
   */
  public ApplicationException(String aMessage) {
    super(aMessage);
  }

  /**
   * Constructs the exception with a message and a cause.
   * @param aMessage message describing the error
   * @param aCause the cause of this exception
   */
  public ApplicationException(String aMessage, Throwable aCause) {
    // The cause may be null when it is unknown or does not exist.
    super(aMessage, aCause);
  }

}
