package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * Based on the Enumeration interface, adds support for the AutoClosable interface.
 *
 * @param <E> element
 * @see AutoCloseable
 */
public interface ILcdAutoCloseableEnumeration<E> extends AutoCloseable, Enumeration<E> {

  /**
   * Closes this enumeration and releases any resources associated with it.
   * If the enumeration is already closed then invoking this method has no effect.
   */
  @Override
  void close();

}
