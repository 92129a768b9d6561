package com.luciad.internal.view.lightspeed.util;

/**
 * Custom runnable adding generics support.
 *
 * @param <T> The parameter of the runnable.
 */
public interface ILinRunnable<T> {

  /**
   * Receives one typed parameter and returns nothing.
   */
  public void run(T aParameter);

}
