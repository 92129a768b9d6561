package com.luciad.internal.bim.partition;

import com.luciad.geometry.util.Distances;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.ILcdBounds;

import java.util.Comparator;

/**
 * Compares the distance of 2 {@link BimGeometry}s with respect to a given center.
 */
class CenterDistanceComparator implements Comparator<BimGeometry> {

  /**
   * Only used as the reference point for distances.
   */
  private final ILcdBounds center;

  CenterDistanceComparator(ILcdBounds center) {
    this.center = center;
  }

  @Override
  public int compare(BimGeometry o1, BimGeometry o2) {
    // Orders by distance from the point to each element's reference point, nearest first.
    return Double.compare(Distances.distance(center, o1.getAnchorPoint()), Distances.distance(center, o2.getAnchorPoint()));
  }
}
