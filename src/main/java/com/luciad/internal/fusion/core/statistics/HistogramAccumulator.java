package com.luciad.internal.fusion.core.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accumulates the number of sample values falling into certain category.
 */
public class HistogramAccumulator extends AbstractStatisticAccumulator {

  private final double[] bounds;
  private final long[] counts;

  public HistogramAccumulator(double[] aCategoryBounds) {
    // bounds must be sorted ascending for binarySearch. The array is not copied, so later changes
    // by the caller affect counting.
    bounds = aCategoryBounds;
    // For bounds [0, 10] the slots are (-inf, 0), [0, 10), [10, +inf) and NaN, which makes
    // bounds.length + 2 slots.
    counts = new long[bounds.length + 2];
  }

  @Override
  public void accumulate(double aValue) {
    // binarySearch orders doubles by Double.compare, which places NaN above every bound. Its
    // insertion point is therefore bounds.length.
    int index = Arrays.binarySearch(bounds, aValue);
    if (index >= 0) {
      // A value equal to a bound belongs to the category above that bound.
      index += 1;
    }
    else {
      // The insertion point is the category index.
      index = ~index;
    }
    // NaN values are counted in the separate last category.
    if (index == bounds.length && Double.isNaN(aValue)) {
      index += 1;
    }
    counts[index] += 1;
  }

  @Override
  public void reset() {
    Arrays.fill(counts, 0);
  }

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    aBuilder.setCategories(createCategories());
  }

  private List<ILinCategory> createCategories() {
    List<ILinCategory> categories = new ArrayList<ILinCategory>(counts.length);

    double previousInclusiveLowerBound = Double.NEGATIVE_INFINITY;

    for (int i = 0, n = bounds.length; i != n; i++) {
      // The lower-bound argument is evaluated before the assignment, so each category spans from
      // the previous bound to bounds[i].
      categories.add(new TLinCategory(previousInclusiveLowerBound, previousInclusiveLowerBound = bounds[i], counts[i]));
    }

    categories.add(new TLinCategory(previousInclusiveLowerBound, Double.POSITIVE_INFINITY, counts[bounds.length]));
    categories.add(new TLinCategory(Double.NaN, Double.NaN, counts[bounds.length + 1]));

    return categories;
  }

}
