package com.luciad.internal.view.query;

/**
 * Predicate over a unique variable.
 */
interface Predicate<T> {
  /**
   * Returns true when object passes. PickQuery applies it per candidate.
   */
  boolean accepts(T object);
}
