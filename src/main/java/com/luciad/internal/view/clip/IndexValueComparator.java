/*
 * Orders the positions 0 to 3 by the four values passed in, so sorting {0, 1, 2, 3} with it ranks
 * those positions by value.
 */
package com.luciad.internal.view.clip;

import java.util.Comparator;

class IndexValueComparator implements Comparator {
  final double y1;
  final double x1;
  final double y2;
  final double x2;
  final PolygonClipper owner;

  IndexValueComparator(PolygonClipper aPolygonClipper, double y1, double x1, double y2, double x2) {
    owner = aPolygonClipper;
    this.y1 = y1;
    this.x1 = x1;
    this.y2 = y2;
    this.x2 = x2;
  }

  public int compareValues(Integer i1, Integer i2) {
    double y2a = valueAt(i1);
    double x2a = valueAt(i2);
    return (y2a < x2a) ? -1 : (y2a > x2a) ? 1 : 0;
  }

  /**
   * Position 0 maps to y1, 1 to x1, 2 to y2 and any other index to x2; e.g. values 2, 6, 4, 8 rank
   * the positions as 0, 2, 1, 3.
   */
  private double valueAt(int index) {
    if (index == 0) {
      return y1;
    } else if (index == 1) {
      return x1;
    } else if (index == 2) {
      return y2;
    } else {
      return x2;
    }
  }

  @Override
  public int compare(Object aInteger, Object aInteger1) {
    return compareValues((Integer) aInteger, (Integer) aInteger1);
  }
}
