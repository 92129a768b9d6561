package com.luciad.view;

/**
 * An instance of this interface can be used to intercept
 * exceptions that occur during the repaint phase of a view.
 */
public interface ILcdPaintExceptionHandler {

  /**
   * Performs some logic to correct the encountered exception. If successfully handled, the
   * cause of the exception should be removed so that the next paint-phase can be executed successfully.
   *
   * @param aException The exception that occurred during the paint phase
   * @param aLayer     The layer causing the exception, can be null if not layer specific
   * @return true if the exception is handled, false otherwise
   */
  public boolean handlePaintException( Exception aException, ILcdLayer aLayer );

}
