package com.luciad.internal.fusion.core.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistogramAccumulator extends AbstractStatisticAccumulator {

  /**
   * The bounds must be sorted ascending for binarySearch. Counts are laid out as follows.
   * counts[0] holds values below bounds[0], and counts[i] holds values in [bounds[i-1],
   * bounds[i]). counts[length] holds values at or above the last bound, and counts[length+1] holds
   * NaN.
   */
  private final double[] bounds;
  private final long[] counts;

  public HistogramAccumulator(double[] bounds) {
    this.bounds = bounds;
    this.counts = new long[this.bounds.length + 2]; // for values above the highest bound and for NaN
  }

  public void add(double value) {
    // NOTE: Arrays.binarySearch gives the index where the value should be inserted (negated, -1),
    // if not present (it gives i when present).
    int i = Arrays.binarySearch(bounds, value);
    // With bounds {0, 10}, the value 0 is found at 0 and goes to bin 1, and the value 10 goes to
    // bin 2.
    if (i >= 0) {
      ++i; // NOTE: because lower bound is inclusive, upper bound not.
    }
    else {
      // ~i equals -i - 1, which recovers the insertion point, so the value 5 with bounds {0, 10}
      // maps to bin 1.
      i ^= 0xFFFFFFFF; // negated binary search: !value == 0xFFFFFFFF ^ value
    }
    if (i == bounds.length && Double.isNaN(value)) {
      // NOTE: dedicated bin for NaN; NaN is greater than the upper bound, so it comes out here.
      ++i;
    }
    ++counts[i];
  }

  public void reset() {
    Arrays.fill(counts, 0);
  }

  public void reportTo(StatisticsBuilder v) {
    v.setValues(buildBins());
  }

  private List<HistogramBin> buildBins() {
    List<HistogramBin> bins = new ArrayList<HistogramBin>(counts.length);
    double lowerBound = Double.NEGATIVE_INFINITY;
    for (int i = 0, n = bounds.length; i != n; ++i) {
      double upperBound = bounds[i];
      bins.add(new HistogramBinImpl(lowerBound, upperBound, counts[i]));
      lowerBound = upperBound;
    }
    double upperBound = Double.POSITIVE_INFINITY;
    // This bin holds values at or above the last bound, including +infinity.
    bins.add(new HistogramBinImpl(lowerBound, upperBound, counts[bounds.length]));
    bins.add(new HistogramBinImpl(Double.NaN, Double.NaN, counts[bounds.length + 1]));
    return bins;
  }

}
