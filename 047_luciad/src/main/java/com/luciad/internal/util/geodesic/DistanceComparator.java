/*
 * Orders points by geodesic distance from origin on the ellipsoid of the given GeodesicResampler,
 * nearest first; equal distances compare as 0.
 */
package com.luciad.internal.util.geodesic;

import com.luciad.shape.ILcdPoint;

import java.util.Comparator;

class DistanceComparator implements Comparator {

  final ILcdPoint origin;
  final GeodesicResampler builder;

  DistanceComparator(GeodesicResampler builder, ILcdPoint origin) {
    this.builder = builder;
    this.origin = origin;
  }

  public int compareDistance(ILcdPoint o1, ILcdPoint o2) {
    double d1 = builder.geodesy.geodesicDistance(origin, o1);
    double d2 = builder.geodesy.geodesicDistance(origin, o2);
    return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Raw Comparator: both arguments must be ILcdPoint, or the cast throws ClassCastException.
    return compareDistance((ILcdPoint) o1, (ILcdPoint) o2);
  }
}
