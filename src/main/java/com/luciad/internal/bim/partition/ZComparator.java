/*
 * Sorts geometries along the Z axis using the Z coordinate of each anchor point.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.Comparator;

class ZComparator implements Comparator<BimGeometry> {

  /**
   * Double.compare gives a total order, so NaN heights sort last.
   */
  @Override
  public int compare(BimGeometry o1, BimGeometry o2) {
    // Orders by reference point Z, ascending.
    return Double.compare(o1.getAnchorPoint().getZ(), o2.getAnchorPoint().getZ());
  }
}
