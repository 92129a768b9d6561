/*
 * Helpers that measure how far a point lies from the middle of the chord between a start and an
 * end point, either in plane coordinates or along the given ellipsoid.
 */
package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Distance from a point to the middle of the chord of an arc by bulge: the distance that the bulge
 * utilities turn into a bulge factor (the bulge is that distance over half the chord length).
 */
final class ArcDistance {

  private ArcDistance() {
  }

  /**
   * Returns the cartesian distance from the point to the middle of the chord between the start and
   * end point.
   */
  static double computeArcDistance(ILcdPoint aPoint, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    // The chord middle is the plain average of the end points: start (0,0) and end (4,2) give
    // (2,1).
    double chordMiddleX = (aStartPoint.getX() + aEndPoint.getX()) / 2;
    double chordMiddleY = (aStartPoint.getY() + aEndPoint.getY()) / 2;
    // The result is always non-negative and is 0 when the point is the chord middle.
    return TLcdCartesian.distance2D(chordMiddleX, chordMiddleY, aPoint.getX(), aPoint.getY());
  }

  /**
   * Returns the geodesic distance from the point to the middle of the geodesic chord between the
   * start and end point on the given ellipsoid.
   */
  static double computeEllipsoidArcDistance(ILcdPoint aPoint, ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdEllipsoid aEllipsoid) {
    TLcdLonLatPoint chordMiddle = new TLcdLonLatPoint();
    // The fraction 0.5 takes the point halfway along the geodesic from start to end, so the chord
    // middle is measured along the ellipsoid, not in lon/lat degrees.
    aEllipsoid.geodesicPointSFCT(aStartPoint, aEndPoint, 0.5, chordMiddle);
    return aEllipsoid.geodesicDistance(chordMiddle, aPoint);
  }
}
