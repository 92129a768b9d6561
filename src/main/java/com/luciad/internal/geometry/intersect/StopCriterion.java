package com.luciad.internal.geometry.intersect;

/**
 * Interface for a criterion that determines when to interrupt an iterative
 * optimization process.
 */
interface StopCriterion {
  /**
   * Whether or not to interrupt the process.
   * @param aValue the current optimization result.
   */
  public boolean shouldStop(double aValue);
}
