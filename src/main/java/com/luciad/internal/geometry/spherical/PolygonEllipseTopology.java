/*
 * Relates a polygon (first shape) to an ellipse (second shape) on a sphere of the given radius.
 * checkTopology combines a boundary-crossing test, an all-vertices-in-ellipse test and a
 * center-in-polygon test into its relation codes. For code 65, checkTopology tests edges through
 * EllipseSegmentIntersector.relateToEllipse. lineIntersectionSFCT instead chooses per polygon
 * between a rhumb-line intersector and intersectsEllipseArc, and feeds both the caller's point
 * list. Both methods share the instance's two intersection point fields and return false early
 * when the bounds don't overlap.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides stuff we need for basic polygon-ellipse topology.
 */
class PolygonEllipseTopology extends ALin2DBasicBinaryTopology {
  /**
   * Sphere radius passed to every intersector call, and used to build the spherical ellipsoid in
   * the rhumb-line branch.
   */
  double radius;
  /**
   * Scratch output points, overwritten on each edge test and shared by both public methods.
   */
  private TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();
  private double absoluteTolerance = 1; //absolute tolerance
  private double relativeTolerance = 1.0E-6;//a ratio, relative to radius

  PolygonEllipseTopology(double aRadius) {
    radius = aRadius;
  }

  public PolygonEllipseTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
  }


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int i;
    int npoints = polygon.getPointCount();
    switch (aRel) {
    case 1:
      // Code 1 holds if the boundaries cross, if every polygon vertex lies in the ellipse, or if
      // the polygon contains the ellipse center.
      return checkTopology(aS1, aS2, 65) ||
             checkTopology(aS1, aS2, 33) ||
             polygon.contains2D(ellipse.getCenter());
    case 17:
      // Code 17 requires no crossing, not all vertices in the ellipse, and the ellipse center
      // inside the polygon.
      return !checkTopology(aS1, aS2, 65) &&
             !checkTopology(aS1, aS2, 33)
             && polygon.contains2D(ellipse.getCenter());
    case 33:
      boolean containby = true;
      // Stops at the first vertex outside the ellipse; an empty polygon leaves the result true.
      for (i = 0; i < npoints && containby; i++) {
        containby = ellipse.contains2D(polygon.getPoint(i));
      }
      return containby;
    case 65:
      boolean intersects = false;
      // The closing edge from the last point to point 0 is tested first, and the guard avoids
      // indexing an empty polygon; for a triangle the edges are tested in the order 2→0, 0→1, 1→2.
      if (npoints > 0) {
        intersects = EllipseSegmentIntersector.relateToEllipse(polygon.getPoint(npoints - 1), polygon.getPoint(0), ellipse, radius,
                                                                65, relativeTolerance, absoluteTolerance, intersectionPoint1);
      }
      // Runs only while no crossing has been found, so the first hit short-circuits the remaining
      // edges.
      for (i = 1; !intersects && i < npoints; i++) {
        intersects = EllipseSegmentIntersector.relateToEllipse(polygon.getPoint(i - 1), polygon.getPoint(i), ellipse, radius, 65,
                                                                relativeTolerance, absoluteTolerance, intersectionPoint1);
      }
      return intersects;
    default:
      return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;
    // Decided once for the whole polygon, so every edge goes through the same intersector.
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(aS1);
    int point_count = polygon.getPointCount();

    for (int i = 0; i < point_count; i++) {
      // The rhumb-line branch passes the ellipse axes and rotation with 0 and 360, plus a
      // spherical ellipsoid built from the radius; the other branch hands the ellipse itself to
      // intersectsEllipseArc. Both branches write directly into aPointListSFCT.
      boolean is = isRhumbline ?
                   TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polygon.getPoint(i),
                                                                       polygon.getPoint((i + 1) % point_count),
                                                                       ellipse.getCenter(),
                                                                       ellipse.getA(),
                                                                       ellipse.getB(),
                                                                       ellipse.getRotAngle(),
                                                                       0,
                                                                       360,
                                                                       GeoBufferConverter.createSphericalEllipsoid(radius),
                                                                       relativeTolerance,
                                                                       absoluteTolerance,
                                                                       intersectionPoint1,
                                                                       intersectionPoint2,
                                                                       aPointListSFCT,
                                                                       aIntersectionTestOnly) :
                   EllipseSegmentIntersector.intersectsEllipseArc(polygon.getPoint(i),
                                                              polygon.getPoint((i + 1) % point_count),
                                                              ellipse,
                                                              radius,
                                                              relativeTolerance,
                                                              absoluteTolerance,
                                                              intersectionPoint1,
                                                              intersectionPoint2,
                                                              aPointListSFCT,
                                                              aIntersectionTestOnly);
      // In test-only mode the first edge hit returns at once; otherwise every edge contributes its
      // points.
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // Outside test-only mode, success is judged by the list contents, so a null list always gives
    // false here.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }
}
