package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>Intersection and check topology between a polyline (s1) and an
 * arc (s2). The polyline can be geodesic or rhumbline.</p>
*/

class PolylineArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Construct the spherical polyline arc intersector to operate on spheres with the specified radius.
   *
   * @param radius  the radius of the sphere to do intersections on.
   */
  PolylineArcTopology( double radius ) {
    this.radius = radius;
  }

  /**
   * Set the radius of the sphere to compute intersections on
   */
  public void setRadius(double radius) {
    this.radius = radius;
  }

  /**
   * Get the radius of the performed intersections
   */
  public double getRadius() {
    return radius;
  }

  /**
   * Set the absolute error margin used for the approximation of arcs with polylines.
   */
  public final void setAbsoluteError(double aAbsoluteError) {
    absoluteError = aAbsoluteError;
  }

  /**
   * Returns the absolute error margin used for the approximation of arcs with polylines.
   */
  public final double getAbsoluteError() {
    return absoluteError;
  }

  /**
   * Set the relative error margin used for the approximation of arcs with polylines.
   */
  public final void setRelativeError(double aRelativeError) {
    relativeError = aRelativeError;
  }

  /**
   * Returns the relative error margin used for the approximation of arcs with polylines.
   */
  public final double getRelativeError() {
    return relativeError;
  }

  // Private data...
  private double radius = 1.0;
  /**
   * Default tolerances for approximating the arc. The setters below replace them, and each segment
   * call reads the current values.
   */
  private double absoluteError = 5;
  private double relativeError = 1.0e-6;

  // Temp resource for intersection computation
  private TLcdLonLatPoint resultPoint1 = new TLcdLonLatPoint();
  /**
   * Scratch points handed to each segment call and overwritten per segment.
   */
  private TLcdLonLatPoint resultPoint2 = new TLcdLonLatPoint();



  @Override
  public boolean checkTopology(ILcdShape s1, ILcdShape s2, int relation) {
    // Disjoint bounds rule out every relation for this pair, so the switch is skipped.
    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }

    switch (relation) {
      // A polyline and an arc never contain one another here.
      case 17: // contain
        return false;
      case 33: // contained by
        return false;
      case 65: // intersection
        return lineIntersectionSFCT(s1, s2, null, true);
      case 1: // overlap
        // Overlap is the same test as intersection. The recursion repeats the bounds check.
        return checkTopology(s1, s2, 65);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape s1,
                                      ILcdShape s2,
                                      ILinPointList resultPoints,
                                      boolean single) throws IllegalArgumentException{

    if ( !BoundsTopology.boundsOverlap(s1, s2) ) {return false;}

    ILcdPolyline polyline = (ILcdPolyline) s1;
    ILcdArc      arc = (ILcdArc) s2;

    int point_count = polyline.getPointCount();
    // Only the polyline decides the method. The arc goes to either routine.
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(s1);

    // Segments run from point i to i+1. A polyline with fewer than two points tests nothing.
    for (int i=0; i < point_count-1; i++) {
      boolean is;
      // Rhumbline segments use the ellipsoidal routine with a spherical ellipsoid of the current
      // radius. Geodesic segments use the spherical arc intersector with the arc's own parameters.
      if (isRhumbline) {
        is = TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(
                    polyline.getPoint (i),
                    polyline.getPoint (i+1),
                    arc,
                    GeoBufferConverter.createSphericalEllipsoid(getRadius()),
                    getRelativeError(),
                    getAbsoluteError(),
                    resultPoint1,
                    resultPoint2,
                    resultPoints,
                    single);
      } else {
        is = SphericalArcIntersector.intersectsArcGeometry(
                    polyline.getPoint(i),
                    polyline.getPoint(i+1),
                    arc.getCenter(),
                    arc.getA(),
                    arc.getB(),
                    arc.getRotAngle(),
                    arc.getStartAngle(),
                    arc.getArcAngle(),
                    getRadius(),
                    getRelativeError(),
                    getAbsoluteError(),
                    resultPoint1,
                    resultPoint2,
                    resultPoints,
                    single);
      }

      // Single mode returns at the first hit. Otherwise every segment adds its points to
      // resultPoints.
      if ( is && single ) {
        return true;
      }
    }

    // With a null list, as passed by checkTopology, this is always false, so a hit is reported
    // only through the early return.
    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }

}
