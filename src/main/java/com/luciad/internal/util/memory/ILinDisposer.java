package com.luciad.internal.util.memory;

/**
 * Frees the resources of a piece of data once nobody uses it any more.
 *
 * @param <T> the type of the data
 */
public interface ILinDisposer<T> {

  /**
   * Frees the resources of the given data.
   *
   * @param aData    the data to dispose
   * @param aContext optional context in which the data is disposed (for example a GL drawable), may
   *                 be null
   */
  void dispose(T aData, Object aContext);
}
