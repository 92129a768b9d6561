/*
 * Sorts geometries along the X axis using the X coordinate of each anchor point.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.Comparator;

class XComparator implements Comparator<BimGeometry> {

  /**
   * Double.compare puts NaN last and -0.0 before 0.0.
   */
  @Override
  public int compare(BimGeometry o1, BimGeometry o2) {
    // Orders by reference point X, ascending.
    return Double.compare(o1.getAnchorPoint().getX(), o2.getAnchorPoint().getX());
  }
}
