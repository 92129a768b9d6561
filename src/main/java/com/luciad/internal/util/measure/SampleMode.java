package com.luciad.internal.util.measure;

/**
 * Allows configuration of the sample rate to check in case no sample density is set in the
 * {@link com.luciad.util.measure.MeasureSettings}.
 */
public enum SampleMode {
  /**
   * Do not try to figure out the most detailed sample, just take the given modelPoint without resolution
   */
  MOST_DETAILED,
  /**
   * The standard mode. Will try to calculate a sample density depending on the current view scale,
   * and try to find the best possible result for this density.
   */
  VIEW_SAMPLE_DENSITY
}
