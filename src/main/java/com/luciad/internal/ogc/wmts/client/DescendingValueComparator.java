package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.model.TileMatrix;

import java.util.Comparator;

/**
 * Orders tile matrices by their scale denominator, highest (coarsest) first; equal values compare
 * as 0.
 */
class DescendingValueComparator
  implements Comparator {

  public int compareValues(TileMatrix aFirst, TileMatrix aSecond) {
    // Arguments are swapped so Double.compare gives descending order; NaN sorts as the highest
    // value.
    return Double.compare(aSecond.getScaleDenominator(), aFirst.getScaleDenominator());
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareValues((TileMatrix) o, (TileMatrix) o1);
  }
}
