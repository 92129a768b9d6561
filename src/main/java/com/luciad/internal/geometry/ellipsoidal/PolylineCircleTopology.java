/*
 * Answers relation queries between a polyline and a circle on the ellipsoid. Each call gets the
 * radius from EllipsoidalShapeUtil.getCircleCenterAndRadius, which writes the center into
 * tmpCenter, and the segment intersection routines then read that center. checkTopology answers
 * case 1 as the edge test (65) or full containment (33). lineIntersectionSFCT walks each segment
 * and chooses a rhumbline or a geodesic routine from the polyline's type. The scratch points are
 * overwritten on every call, so they carry state only within a single call.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides topological information on polyline with respect to a circle on an ellipsoid.
 */
class PolylineCircleTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Filled by getCircleCenterAndRadius; it must be written before any segment routine reads it.
   */
  private TLcdLonLatPoint tmpCenter = new TLcdLonLatPoint();
  /**
   * Scratch outputs for the segment intersection routines, reused for every segment.
   */
  private TLcdLonLatPoint tmpPointA = new TLcdLonLatPoint();
  private TLcdLonLatPoint tmpPointB = new TLcdLonLatPoint();

  /**
   * Package-private; tolerances keep the superclass defaults.
   */
  PolylineCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolylineCircleTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdShape circle = aS2;

    // Runs for every relation code and writes tmpCenter. The case-65 test below relies on both the
    // center and the returned radius.
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(circle, getEllipsoid(), tmpCenter);

    int i, npoints = polyline.getPointCount();

    switch (aRel) {
    case 1:
      // The recursive calls recompute the center. Case 65 runs first, so a crossing
      // short-circuits; case 33 covers a polyline lying wholly inside without crossing.
      return checkTopology(aS1, aS2, 65) || checkTopology(aS1, aS2, 33);

    case 17:
      // A polyline cannot contain a circle
      return false;
    case 33:
      boolean containby = true;
      // The loop stops at the first vertex outside the circle. With zero vertices it never runs
      // and the result is true. Unlike the bounds topology, no crossing test follows.
      for (i = 0; i < npoints && containby; i++) {
        containby = circle.contains2D(polyline.getPoint(i));
      }
      return containby;
    case 65:
      boolean intersects = false;
      // Vertices i and i+1 form segment i, so n vertices give n-1 segments and a single vertex
      // gives none and returns false. The code 65 is passed on to the helper, and tmpPointA is
      // scratch output.
      for (i = 0; !intersects && i < npoints - 1; i++) {
        intersects = ArcSegmentIntersector
            .intersectsCircle(polyline.getPoint(i), polyline.getPoint(i + 1), circle,
                                      /* ellipsoidal center of circle */ tmpCenter, circleRadius,
                                      getEllipsoid(), 65, getRelativeTolerance(),
                                      getAbsoluteTolerance(), tmpPointA);
      }
      return intersects;
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    // Both branches below read the center from tmpCenter.
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), tmpCenter);

    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);

    // Apply intersection algorithm to every segment
    int point_count = polyline.getPointCount();
    for (int i = 0; i < point_count - 1; i++) {
      // The rhumbline branch makes the same call as the ellipse topology, passing the radius for
      // both axes and 0.0 where the ellipse passes its rotation angle.
      boolean is = isRhumbline ? TLinEBTRhumblineSegmentWithArc
          .lineIntersectionSFCT(polyline.getPoint(i), polyline
                                       .getPoint(i + 1), tmpCenter, circleRadius, circleRadius, 0.0, 0.0, 360.0, getEllipsoid(),
                                                         getRelativeTolerance(),
                                                         getAbsoluteTolerance(), tmpPointA, tmpPointB, aPointListSFCT, aIntersectionTestOnly)
          :
              ArcSegmentIntersector
                  .collectCircleIntersections(polyline.getPoint(i), polyline.getPoint(i + 1), tmpCenter,
                                          circleRadius, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tmpPointA, tmpPointB,
                     aPointListSFCT,
                                          aIntersectionTestOnly);

      // If an intersection point was found and no points need to be generated,
      // we can safely return
      if (is && aIntersectionTestOnly) {
        // In test-only mode the first hit ends the loop; otherwise every segment adds its points
        // to the list.
        return true;
      }
    }

    // In case only an intersection test is requested,
    // we didn't find an intersection, so we return false
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
