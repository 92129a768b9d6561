/*
 * Keeps intervals in a flat DoubleList2 as start/end pairs, in the order they were added, and
 * carves pieces out of them. Adding neither merges nor sorts intervals. The subtract method
 * rebuilds the list into a second buffer and then swaps the two buffers, so the spare buffer is
 * reused across calls.
 */
package com.luciad.internal.util;

import com.luciad.util.collection.DoubleList2;

public class IntervalSet {

  private DoubleList2 intervals = new DoubleList2();
  /**
   * Spare buffer for subtract. It is created on first use and swapped with intervals after each
   * call.
   */
  private DoubleList2 scratch;

  public IntervalSet() {
    // nop
  }

  public void reset() {
    intervals.clear();
    if (scratch != null) {
      scratch.clear();
    }
  }

  /**
   * Neither the order of the bounds nor overlap with existing intervals is checked.
   */
  public void addInterval(double aStart, double aEnd) {
    intervals.addDouble(aStart);
    intervals.addDouble(aEnd);
  }

  public void subtract(double aStart, double aEnd) {
    if (scratch == null) {
      scratch = new DoubleList2();
    }
    else {
      scratch.clear();
    }

    for (int i = 0; i < intervals.size()/2; i++) {
      double intervalStart = intervals.getDouble(2*i);
      double intervalEnd = intervals.getDouble(2*i+1);
      // The cut lies strictly inside the interval, so the interval splits in two: [0,10] minus
      // (3,5) gives [0,3] and [5,10].
      if (aStart > intervalStart && aEnd < intervalEnd) {
        scratch.addDouble(intervalStart);
        scratch.addDouble(aStart);
        scratch.addDouble(aEnd);
        scratch.addDouble(intervalEnd);
      }
      else if (aStart <= intervalStart && aEnd >= intervalEnd) {
        // Drop this interval
      }
      else if (aStart > intervalStart && aStart < intervalEnd) {
        // The cut covers the tail, so only the head up to aStart is kept.
        scratch.addDouble(intervalStart);
        scratch.addDouble(aStart);
      }
      else if (aEnd > intervalStart && aEnd < intervalEnd) {
        // The cut covers the head, so only the tail is kept: [0,10] minus (-1,4) gives [4,10].
        scratch.addDouble(aEnd);
        scratch.addDouble(intervalEnd);
      }
      else {
        // Reached when there is no overlap, including when the cut only touches an interval
        // endpoint; such intervals are kept whole.
        scratch.addDouble(intervalStart);
        scratch.addDouble(intervalEnd);
      }
    }

    // Swapping makes the old list the next call's scratch, so no list is allocated after the first
    // call.
    DoubleList2 temp = intervals;
    intervals = scratch;
    scratch = temp;
  }

  public void subtractAll(IntervalSet aOther) {
    // Each of the other set's pairs is cut from this set in turn.
    for (int i = 0; i < aOther.intervals.size()/2; i++) {
      subtract(aOther.intervals.getDouble(2*i), aOther.intervals.getDouble(2*i+1));
    }
  }

  /**
   * Writes the longest interval into aReturn[0] and aReturn[1], and on a tie keeps the earliest.
   * When the set is empty, it returns false and leaves aReturn untouched.
   */
  public boolean getLargestInterval(double[] aReturn) {
    if (intervals.size() == 0) {
      return false;
    }

    double bestLength = intervals.getDouble(1) - intervals.getDouble(0);
    aReturn[0] = intervals.getDouble(0);
    aReturn[1] = intervals.getDouble(1);

    for (int i = 1; i < intervals.size()/2; i++) {
      double intervalStart = intervals.getDouble(2*i);
      double intervalEnd = intervals.getDouble(2*i+1);
      double length = intervalEnd - intervalStart;
      if (length > bestLength) {
        bestLength = length;
        aReturn[0] = intervalStart;
        aReturn[1] = intervalEnd;
      }
    }

    return true;
  }

  public boolean contains(double aStart, double aEnd) {
    for (int i = 0; i < intervals.size()/2; i++) {
      double intervalStart = intervals.getDouble(2*i);
      double intervalEnd = intervals.getDouble(2*i+1);
      // A single stored interval must cover the whole range. With pieces [0,3] and [3,5],
      // contains(2,4) is therefore false.
      if (aStart >= intervalStart && aEnd <= intervalEnd) {
        return true;
      }
    }
    return false;
  }

  public int getIntervalCount() {
    return intervals.size() / 2;
  }

  private boolean isValidIndex(int aIndex) {
    return aIndex >= 0 && aIndex < getIntervalCount();
  }

  /**
   * aIndex counts intervals, not stored values, so index 1 reads value position 2.
   */
  public double getIntervalStart(int aIndex) {
    if (!isValidIndex(aIndex)) {
      throw new IllegalArgumentException("Incorrect sub interval index : " + aIndex);
    }
    return intervals.getDouble(2*aIndex);
  }

  public double getIntervalEnd(int aIndex) {
    if (!isValidIndex(aIndex)) {
      throw new IllegalArgumentException("Incorrect sub interval index : " + aIndex);
    }
    return intervals.getDouble(2*aIndex + 1);
  }
}
