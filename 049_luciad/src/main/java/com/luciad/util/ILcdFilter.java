package com.luciad.util;

import java.io.Serializable;

/**
 * This interface defines a <code>accept()</code> method to test if a given object
 * passes the filter.
 *
 * @param <T> the type of value this filter operates on.
 */
public interface ILcdFilter<T> extends Serializable{

  /**
   * Tests whether the given object has to be accepted or rejected.
   * @param aValue the object to test.
   * @return whether the given object is accepted (<code>true</code>) or rejected (<code>false</code>).
   */
  boolean accept(T aValue);
}
