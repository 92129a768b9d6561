/*
 * Keeps a set of one-dimensional intervals in a flat double list of (start, end) pairs. Callers
 * can add pairs, cut ranges out of them, and ask for the widest pair or whether a range fits
 * inside one pair. Subtraction builds the new pairs in a second list and then swaps the two lists,
 * so the same two buffers are reused on each call. Added pairs are never merged or sorted, so
 * overlapping pairs stay separate.
 */
package com.luciad.internal.util;

import com.luciad.internal.util.collections.ILinCollections;
import com.luciad.util.collections.TLcdDoubleArrayList;

/**
 * <p>Helper class to store scan spans along one dimension (e.g. x).
 * <p>Allowed operations are
 * <ul>
 * <li>addition of intervals,
 * <li>subtraction of (sub)intervals from the set,
 * <li>returning the largest interval
 *</ul>
 * <p>Intervals are stored as consecutive (start, end) pairs.
 */

public class TLinComplexInterval {

  private TLcdDoubleArrayList fIntervals = new TLcdDoubleArrayList();
  /**
   * Scratch list created on the first subtraction; after each subtraction it holds the previous
   * pair list.
   */
  private TLcdDoubleArrayList fSpareIntervals;

  /**
   * Clears both lists but keeps them allocated for reuse.
   */
  public void reset() {
    ILinCollections.clearDoubleList(fIntervals);
    if (fSpareIntervals != null) {
      ILinCollections.clearDoubleList(fSpareIntervals);
    }
  }


  /**
   * There is no check that aStart <= aEnd and no merging with existing pairs.
   */
  public void addSubInterval(double aStart, double aEnd) {
    fIntervals.addDouble(aStart);
    fIntervals.addDouble(aEnd);
  }


  public void subtractSubInterval(double aStart, double aEnd) {

    if (fSpareIntervals == null) {
      fSpareIntervals = new TLcdDoubleArrayList();
    } else {
      ILinCollections.clearDoubleList(fSpareIntervals);
    }

    double min, max;

    // Each pair falls into exactly one case. Cutting [3,5] from [0,10] gives [0,3] and [5,10].
    // Cutting [8,12] gives [0,8]. Cutting [-2,2] gives [2,10]. A cut that misses the pair leaves
    // it unchanged.
    for (int i = 0; i < fIntervals.size() / 2; i++) {
      min = fIntervals.getDouble(2 * i);
      max = fIntervals.getDouble(2 * i + 1);
      if ((aStart > min) && (aEnd < max)) {
        fSpareIntervals.addDouble(min);
        fSpareIntervals.addDouble(aStart);
        fSpareIntervals.addDouble(aEnd);
        fSpareIntervals.addDouble(max);
      } else if ((aStart <= min) && (aEnd >= max)) {
        // Subtracted interval covers fIntervals[i] -> We don't add anything (we skip it)
      } else if ((aStart > min) && (aStart < max)) {
        fSpareIntervals.addDouble(min);
        fSpareIntervals.addDouble(aStart);
      } else if ((aEnd > min) && (aEnd < max)) {
        fSpareIntervals.addDouble(aEnd);
        fSpareIntervals.addDouble(max);
      } else {
        fSpareIntervals.addDouble(min);
        fSpareIntervals.addDouble(max);
      }
    }
    // Swap the lists so the result becomes the current interval set
    TLcdDoubleArrayList tmp = fIntervals;
    this.fIntervals = fSpareIntervals;
    this.fSpareIntervals = tmp;

  }


  /**
   * Subtracts each pair of aInterval in order, so the result matches calling subtractSubInterval
   * once per pair.
   */
  public void subtractComplexInterval(TLinComplexInterval aInterval) {
    double start, end;

    for (int i = 0; i < aInterval.fIntervals.size() / 2; i++) {
      start = aInterval.fIntervals.getDouble(2 * i);
      end = aInterval.fIntervals.getDouble(2 * i + 1);
      subtractSubInterval(start, end);
    }
  }


  /**
   * Writes the widest pair into aInterval[0] and aInterval[1]. When the set is empty it returns
   * false and leaves the array untouched. On ties the earliest pair wins, because the comparison
   * is strict.
   */
  public boolean findLargestInterval(double[] aInterval) {
    if (fIntervals.size() == 0) {
      return false; // nothing
    }

    double min, max;

    double largest_size = fIntervals.getDouble(1) - fIntervals.getDouble(0);
    aInterval[0] = fIntervals.getDouble(0);
    aInterval[1] = fIntervals.getDouble(1);


    for (int i = 1; i < fIntervals.size() / 2; i++) {
      min = fIntervals.getDouble(2 * i);
      max = fIntervals.getDouble(2 * i + 1);
      double size = max - min;
      if (size > largest_size) {
        largest_size = size;
        aInterval[0] = min;
        aInterval[1] = max;
      }
    }

    return true;
  }


  /**
   * Returns true only when [aStart, aEnd] lies inside a single stored pair, bounds included. A
   * range that spans two touching pairs, such as [2,4] over [0,3] and [3,5], returns false.
   */
  public boolean contains(double aStart, double aEnd) {
    double min, max;

    for (int i = 0; i < fIntervals.size() / 2; i++) {
      min = fIntervals.getDouble(2 * i);
      max = fIntervals.getDouble(2 * i + 1);

      if ((aStart >= min)
          && (aEnd <= max)) {
        return true;
      }
    }

    return false;
  }

}
