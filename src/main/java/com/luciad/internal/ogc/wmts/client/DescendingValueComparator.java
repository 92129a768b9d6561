package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.model.ValuedEntry;

import java.util.Comparator;

/**
 * Orders entries by their value, highest first; equal values compare as 0.
 */
class DescendingValueComparator
  implements Comparator {

  public int compareValues(ValuedEntry aFirst, ValuedEntry aSecond) {
    // Arguments are swapped so Double.compare gives descending order; NaN sorts as the highest
    // value.
    return Double.compare(aSecond.getValue(), aFirst.getValue());
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareValues((ValuedEntry) o, (ValuedEntry) o1);
  }
}
