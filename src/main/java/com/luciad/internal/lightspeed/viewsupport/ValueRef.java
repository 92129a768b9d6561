package com.luciad.internal.lightspeed.viewsupport;

/**
 * A reference to a value, strong or weak. Two references are equal when their values are.
 *
 * @param <V> the type of the referenced value
 */
public interface ValueRef<V> {

  /**
   * Returns the referenced value, or {@code null} when there is none (or it has been collected).
   */
  V get();
}
