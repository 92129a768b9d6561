/*
 * Keeps a set of numeric ranges as a flat list of start/end pairs, so pair i sits at positions 2i
 * and 2i+1. Ranges are appended with addSubInterval and carved away with subtractSubInterval or
 * subtractComplexInterval. The results are then read back with findLargestInterval, contains or
 * the indexed getters. Subtraction builds the new pairs in a second list and swaps the two lists,
 * so the list that holds the current pairs alternates between the two fields.
 */
package com.luciad.internal.util;

import com.luciad.internal.util.collections.ILinCollections;
import com.luciad.util.collections.TLcdDoubleArrayList;

public class TLinComplexInterval {

  /**
   * Current pairs; after each subtraction this refers to what was the scratch list.
   */
  private TLcdDoubleArrayList intervals = new TLcdDoubleArrayList();
  /**
   * Reused output buffer for subtraction, created lazily on the first subtraction and holding the
   * previous pairs after each swap.
   */
  private TLcdDoubleArrayList scratchIntervals;

  public TLinComplexInterval() {
  }

  public void reset() {
    ILinCollections.clearDoubleList(intervals);
    // The scratch list is still null if no subtraction has run yet.
    if (scratchIntervals != null) {
      ILinCollections.clearDoubleList(scratchIntervals);
    }
  }

  /**
   * Pairs are appended unsorted and never merged, so overlapping additions stay as separate
   * entries.
   */
  public void addSubInterval(double aStart, double aEnd) {
    intervals.addDouble(aStart);
    intervals.addDouble(aEnd);
  }

  public void subtractSubInterval(double aStart, double aEnd) {
    if (scratchIntervals == null) {
      scratchIntervals = new TLcdDoubleArrayList();
    } else {
      // Empties the list that still holds the pairs left over from the previous subtraction before
      // it is refilled.
      ILinCollections.clearDoubleList(scratchIntervals);
    }

    for (int i = 0; i < intervals.size() / 2; i++) {
      double min = intervals.getDouble(2 * i);
      double max = intervals.getDouble(2 * i + 1);
      // Cut strictly inside the pair splits it in two, e.g. [0,10] minus [3,5] gives [0,3] and
      // [5,10].
      if (aStart > min && aEnd < max) {
        scratchIntervals.addDouble(min);
        scratchIntervals.addDouble(aStart);
        scratchIntervals.addDouble(aEnd);
        scratchIntervals.addDouble(max);
      } else if (aStart <= min && aEnd >= max) {
        continue;
      } else if (aStart > min && aStart < max) {
        scratchIntervals.addDouble(min);
        scratchIntervals.addDouble(aStart);
      } else if (aEnd > min && aEnd < max) {
        scratchIntervals.addDouble(aEnd);
        scratchIntervals.addDouble(max);
      } else {
        scratchIntervals.addDouble(min);
        scratchIntervals.addDouble(max);
      }
    }

    TLcdDoubleArrayList temp = intervals;
    intervals = scratchIntervals;
    scratchIntervals = temp;
  }



  /**
   * Each pair of the argument is subtracted in turn, so every cut applies to the result of the
   * previous one.
   */
  public void subtractComplexInterval(TLinComplexInterval aInterval) {
    for (int i = 0; i < aInterval.intervals.size() / 2; i++) {
      double start = aInterval.intervals.getDouble(2 * i);
      double end = aInterval.intervals.getDouble(2 * i + 1);
      subtractSubInterval(start, end);
    }
  }

  /**
   * The array must hold at least two elements; it is left untouched when there are no pairs.
   */
  public boolean findLargestInterval(double[] aInterval) {
    if (intervals.size() == 0) {
      return false;
    }
    double largest_size = intervals.getDouble(1) - intervals.getDouble(0);
    aInterval[0] = intervals.getDouble(0);
    aInterval[1] = intervals.getDouble(1);

    for (int i = 1; i < intervals.size() / 2; i++) {
      double min = intervals.getDouble(2 * i);
      double max = intervals.getDouble(2 * i + 1);
      double size = max - min;
      // Strict comparison keeps the earliest of equally sized pairs.
      if (size > largest_size) {
        largest_size = size;
        aInterval[0] = min;
        aInterval[1] = max;
      }
    }

    return true;
  }

  public boolean contains(double aStart, double aEnd) {
    // Each stored pair is tested on its own, so the range must lie inside a single pair, bounds
    // included.
    for (int i = 0; i < intervals.size() / 2; i++) {
      double min = intervals.getDouble(2 * i);
      double max = intervals.getDouble(2 * i + 1);
      if (aStart >= min && aEnd <= max) {
        return true;
      }
    }
    return false;
  }

  public int getSubIntervalCount() {
    return intervals.size() / 2;
  }

  private boolean isValidSubIntervalIndex(int aSubIntervalIndex) {
    return (aSubIntervalIndex >= 0 && aSubIntervalIndex < getSubIntervalCount());
  }

  public double getSubIntervalStart(int aSubIntervalIndex) {
    if (!isValidSubIntervalIndex(aSubIntervalIndex)) {
      throw new IllegalArgumentException("Incorrect sub interval index : " + aSubIntervalIndex);
    }
    return intervals.getDouble(2 * aSubIntervalIndex);
  }

  public double getSubIntervalEnd(int aSubIntervalIndex) {
    if (!isValidSubIntervalIndex(aSubIntervalIndex)) {
      throw new IllegalArgumentException("Incorrect sub interval index : " + aSubIntervalIndex);
    }
    return intervals.getDouble(2 * aSubIntervalIndex + 1);
  }
}
