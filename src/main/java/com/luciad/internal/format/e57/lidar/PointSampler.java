package com.luciad.internal.format.e57.lidar;

/**
 * Spreads targetCount sampled positions over sourceCount points, carrying the fractional remainder
 * so that rounding drift does not pile up.
 */
final class PointSampler {
  private final long sourceCount;
  private final long targetCount;
  private final double ratio;

  private long index;
  // Fractional part of the accumulated step ratio, carried over to the next step
  private double fraction;

  public PointSampler(long aSourceCount, long aTargetCount) {
    sourceCount = aSourceCount;
    targetCount = aTargetCount;
    ratio = (double) targetCount / sourceCount;

    index = -1;
    fraction = 0;
  }

  /**
   * Get the delta to the next point to write.
   *
   * @return 0 if there is no next point, &gt;0 otherwise.
   */
  public long nextStep() {
    // Once targetCount steps have been handed out, the result is zero, meaning done.
    if (index + 1 >= targetCount) {
      return 0;
    } else {
      long delta = 1;
      // With sourceCount at or above targetCount, every step is 1. Otherwise a ratio such as 2.5
      // gives steps of 2 and 3 in turn.
      if (sourceCount < targetCount) {
        final double frac1 = ratio + fraction;
        fraction = frac1 - Math.floor(frac1);
        // Never step past the last target point.
        delta = Math.min((long) Math.floor(frac1), targetCount - index - 1);
      }
      index += delta;
      return delta;
    }
  }

}
