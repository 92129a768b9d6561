package com.luciad.format.shp;

import java.util.function.Predicate;

/**
 * persistent is true when called from test and false when called from evaluateAll.
 */
public interface BitEvaluator<T> {

  /**
   *
   * @param i index of predicate-bit to evaluate and possibly cache
   * @param predicate to apply
   * @param persistent indicate that the entry should be cached
   *
   * @return true if the predicate is satisfied for the indexed object
   */
  boolean apply(int i, Predicate<T> predicate, boolean persistent);
}
