package com.luciad.view;

/**
 * Interface of a handler for exceptions caused by paint.
 *
 */
public interface PaintExceptionHandler {
  /**
   * Handle an exception that occured during paint.
   * @param aException exception
   * @param aPaintedLayer layer being painted
   * @return true if exception is swallowed
   */
  boolean handlePaintException( Exception aException, ILcdLayer aPaintedLayer );
}
