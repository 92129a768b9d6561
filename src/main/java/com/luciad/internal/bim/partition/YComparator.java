/*
 * Sorts geometries along the Y axis using the Y coordinate of each anchor point.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.Comparator;

class YComparator implements Comparator<BimGeometry> {

  /**
   * Equal Y values compare as 0; NaN sorts after every number.
   */
  @Override
  public int compare(BimGeometry o1, BimGeometry o2) {
    // Orders by reference point Y, ascending.
    return Double.compare(o1.getAnchorPoint().getY(), o2.getAnchorPoint().getY());
  }
}
