/*
 * For a key ending in .scaleRanges, two property sets are compatible only when both ScaleRanges2
 * values have equal scale ids in the same order; every other key is always compatible.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.compare.PropertyValueComparator;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Arrays;

public class ScaleRangesComparator implements PropertyValueComparator {
  @Override
  public boolean isCompatible(String aKey, ALcyProperties aLeft, ALcyProperties aRight) {
    if (aKey.endsWith(".scaleRanges")) {
      ScaleRanges2 left = (ScaleRanges2) aLeft.get(aKey, null);
      ScaleRanges2 right = (ScaleRanges2) aRight.get(aKey, null);
      return Arrays.equals(left.getScaleIds(), right.getScaleIds());
    }
    return true;
  }
}
