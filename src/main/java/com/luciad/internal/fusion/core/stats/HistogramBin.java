package com.luciad.internal.fusion.core.stats;

/**
 * A single histogram bin.
 *
 * The interval associated with a bin is lowerBound..upperBound. This interval is half-open: it contains
 * the lower bound, and it does not contain the upper bound.
 */
public interface HistogramBin {

  double getLowerBound();

  double getUpperBound();

  long getCount();

  /**
   * HistogramBinImpl computes this as the count divided by the bin width.
   */
  double getDensity();

}
