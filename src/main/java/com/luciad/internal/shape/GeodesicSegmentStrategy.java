/*
 * Supplies segment geometry for InterpolatedPath by handing bearing, distance, point interpolation
 * and segment intersection to the given Ellipsoid's geodesic methods. It holds only the ellipsoid
 * and keeps no per-path state.
 */
package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class GeodesicSegmentStrategy implements SegmentStrategy {

  private final Ellipsoid geodesy;

  GeodesicSegmentStrategy(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
  }

  @Override
  public double bearing(ILcdPoint aStart, ILcdPoint aEnd) {
    return geodesy.geodesicAzimuth(aStart, aEnd);
  }

  @Override
  public double distance(ILcdPoint aStart, ILcdPoint aEnd) {
    return geodesy.geodesicDistance(aStart, aEnd);
  }

  @Override
  public void interpolate(ILcdPoint aStart, ILcdPoint aEnd, double aRatio, ILcd3DEditablePoint aResult) {
    geodesy.geodesicPointSFCT(aStart, aEnd, aRatio, aResult);
  }

  @Override
  public boolean intersects(ILcdPoint aLineSegment1P1, ILcdPoint aLineSegment1P2, ILcdPoint aLineSegment2P1, ILcdPoint aLineSegment2P2) {
    // Passes the path segment first and the query segment second, the reverse of this method's
    // parameter order.
    return geodesy.intersects2DLS(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
