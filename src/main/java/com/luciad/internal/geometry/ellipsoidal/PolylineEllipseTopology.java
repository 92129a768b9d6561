/*
 * Answers relation queries between a polyline and an ellipse on the ellipsoid. checkTopology
 * rejects pairs whose bounds do not interact, then answers case 1 as a segment crossing (65) or
 * every vertex inside (33). lineIntersectionSFCT walks each segment and uses
 * TLinEBTRhumblineSegmentWithArc for rhumbline polylines and EllipseSegmentIntersector otherwise.
 * The scratch points are reused across segments and calls.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides topological information between a polyline and an ellipse on an ellipsoid.
 */
class PolylineEllipseTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch outputs for the segment routines; their contents are overwritten on each call.
   */
  private TLcdLonLatPoint tmpPointA = new TLcdLonLatPoint();
  private TLcdLonLatPoint tmpPointB = new TLcdLonLatPoint();

  /**
   * Package-private; tolerances keep the superclass defaults.
   */
  PolylineEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolylineEllipseTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int i, npoints = polyline.getPointCount();

    switch (aRel) {
    case 1:
      // Case 65 runs first, so a crossing short-circuits; case 33 catches a polyline lying wholly
      // inside with no crossing.
      return checkTopology(aS1, aS2, 65) || checkTopology(aS1, aS2, 33);
    case 65:
      boolean intersects = false;
      for (i = 0; !intersects && i < npoints - 1; i++) {
        // Checks one segment at a time, passing relation code 65 to the helper; the loop stops at
        // the first segment that intersects. With fewer than two vertices there are no segments
        // and the result is false.
        intersects = EllipseSegmentIntersector.intersectsEllipse(polyline.getPoint(i), polyline.getPoint(i + 1), ellipse, getEllipsoid(),
                                                 65, getRelativeTolerance(), getAbsoluteTolerance(),
                                                 tmpPointA);
      }
      return intersects;
    case 17:
      // A polyline cannot contain an ellipse
      return false;
    case 33:
      boolean containby = true;
      // The loop stops at the first vertex outside the ellipse. With zero vertices the result is
      // true, and no crossing test follows.
      for (i = 0; i < npoints && containby; i++) {
        containby = ellipse.contains2D(polyline.getPoint(i));
      }
      return containby;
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // The polyline's rhumbline flag decides which segment routine is used for all segments.
    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);

    // Apply intersection algorithm to every segment
    int point_count = polyline.getPointCount();
    for (int i = 0; i < point_count - 1; i++) {
      // The rhumbline routine takes the ellipse as center, both axes and rotation angle, followed
      // by 0.0 and 360.0, the same trailing values the circle topology passes.
      boolean is = isRhumbline ? TLinEBTRhumblineSegmentWithArc
          .lineIntersectionSFCT(polyline.getPoint(i), polyline
              .getPoint(i + 1), ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0, getEllipsoid(),
                                                      getRelativeTolerance(), getAbsoluteTolerance(), tmpPointA, tmpPointB, aPointListSFCT,
                                                      aIntersectionTestOnly)
          : EllipseSegmentIntersector.collectEllipseIntersections(polyline.getPoint(i), polyline.getPoint(i + 1),
                                        ellipse, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tmpPointA, tmpPointB,
                                        aPointListSFCT, aIntersectionTestOnly);

      // If an intersection point was found and no points need to be generated,
      // we can safely return
      if (is && aIntersectionTestOnly) {
        // In test-only mode the first hit ends the loop; otherwise every segment adds its points
        // to aPointListSFCT.
        return true;
      }
    }

    // In case only an intersection test is requested,
    // we didn't find an intersection, so we return false
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
