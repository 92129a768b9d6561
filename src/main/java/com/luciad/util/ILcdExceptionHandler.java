package com.luciad.util;

/**
 * <p>This interface is typically implemented wherever exceptions need to be handled.</p>
 *
 * <p>It is up to the implementation to decide how to handle the specific exception.</p>
 *
 */
public interface ILcdExceptionHandler {

  /**
   * Handles the given exception.
   *
   * @param aException The exception to handle.
   */
  public void handleException(Exception aException);

}
