package com.luciad.internal.lightspeed.util;

/**
 * Gives access to a referenced object.
 * @param <V> type for referent.
 */
public interface Reference2<V>  {
  /**
   * Returns the referenced object.
   * @return referent object or null if there is none
   */
  V get();
}
