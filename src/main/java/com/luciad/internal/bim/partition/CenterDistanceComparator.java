/*
 * Orders geometries by the distance from a fixed center to each anchor point, nearest first.
 * MedianKdPartitioner uses it to break ties between equal axis keys.
 */
package com.luciad.internal.bim.partition;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.ILcdPoint;

import java.util.Comparator;

/**
 * Compares the distance of 2 {@link BimGeometry}s with respect to a given center.
 */
class CenterDistanceComparator implements Comparator<BimGeometry> {

  private final ILcdPoint center;

  CenterDistanceComparator(ILcdPoint center) {
    this.center = center;
  }

  @Override
  public int compare(BimGeometry o1, BimGeometry o2) {
    return Double.compare(GeoMath.distance(center, o1.getAnchorPoint()), GeoMath.distance(center, o2.getAnchorPoint()));
  }
}
