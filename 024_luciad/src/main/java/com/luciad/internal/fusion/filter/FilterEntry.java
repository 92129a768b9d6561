package com.luciad.internal.fusion.filter;

import com.luciad.ogc.b.b.i;

class FilterEntry implements Comparable {

  final FilterChain chain;
  final i filter;
  private final int threshold;

  FilterEntry(FilterChain aParent, i aFilter, int aThreshold) {
    chain = aParent;
    filter = aFilter;
    threshold = aThreshold;
  }

  /**
   * @param aScaleDenominator a scale denominator
   * @return <code>true</code> if this entry includes the given scale, <code>false</code> otherwise
   */
  public boolean includesScale(int aScaleDenominator) {
    switch (chain.mode) {
      case SCALE_DENOMINATOR_BASED:
        // In scale denominator mode an entry covers every scale at least as zoomed-in as its
        // threshold. A threshold of 50000 includes 50000 and 10000 but not 100000.
        return threshold >= aScaleDenominator;
      case LEVEL_BASED:
        // In level mode an entry covers its threshold level and every deeper level.
        return threshold <= aScaleDenominator;
    }
    throw new RuntimeException("May never happen. All values of the enum should be considered in the switch statement");
  }

  /**
   * @param aScaleDenominator a scale denominator
   * @return <code>true</code> if this entry does not include the given scale, <code>false</code> otherwise
   */
  public boolean isBeyondScale(int aScaleDenominator) {
    switch (chain.mode) {
      case SCALE_DENOMINATOR_BASED:
        return threshold < aScaleDenominator;
      case LEVEL_BASED:
        return threshold > aScaleDenominator;
    }
    throw new RuntimeException("May never happen. All values of the enum should be considered in the switch statement");
  }

  /**
   * Compares this entry with another.<br>
   * @param aEntry the entry to compare against
   * @return a negative integer if this entry comes before the other, zero if the entries are equivalent and a positive
   * integer if this entry comes after the other. In scale denominator mode the highest scale denominator comes first,
   * in level mode the lowest level comes first.
   */
  public int compareWith(FilterEntry aEntry) {
    switch (chain.mode) {
      case SCALE_DENOMINATOR_BASED:
        // The difference is reversed so that larger thresholds sort first. Subtraction can
        // overflow if the thresholds lie far apart near the int limits.
        return aEntry.threshold - this.threshold;
      case LEVEL_BASED:
        return this.threshold - aEntry.threshold;
    }
    throw new RuntimeException("May never happen. All values of the enum should be considered in the switch statement");
  }

  public int compareTo(Object o) {
    // Comparing against an object that is not a FilterEntry throws ClassCastException.
    return compareWith((FilterEntry) o);
  }
}
