package com.luciad.internal.fusion.core.statistics;

/**
 * Describes a category as used in a histogram.
 * <p>
 * A category defines a number of samples as well as a lower bound
 * inclusive- and an upperbound exclusive-range on the values of those samples.
 * </p>
 */
public interface ILinCategory {

  /**
   * Returns the inclusive lower bound.
   */
  double getInclusiveLowerBound();

  /**
   * Returns the exclusive upper bound.
   */
  double getExclusiveUpperbound();

  /**
   * Returns count.
   */
  long getCount();

  /**
   * Returns the density of this category which is
   * {@code getCount() / (getExclusiveUpperbound() - getInclusiveLowerBound())}.
   */
  double getDensity();

}
