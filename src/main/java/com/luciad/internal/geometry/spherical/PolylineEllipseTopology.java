/*
 * Tests how a polyline on a sphere of the given radius relates to an ellipse, and collects their
 * intersection points. Both methods first reject pairs whose bounds don't overlap, then walk
 * consecutive polyline points as segments. Relation 33 tests each vertex against the ellipse, 65
 * asks EllipseSegmentIntersector about each segment, and 1 is answered as 65 or 33. Intersection
 * points come from a rhumb-line or a great-circle routine, chosen by how aS1 is classified.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolylineEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch points handed to the intersection helpers and shared by all calls on this instance.
   */
  private TLcdLonLatPoint scratchPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint2 = new TLcdLonLatPoint();
  double radius;
  /**
   * Passed unchanged to every intersection helper; the one-argument constructor keeps 1.0 and
   * 1.0e-6.
   */
  private double absoluteTolerance = 1.0;
  private double relativeTolerance = 1.0e-6;

  PolylineEllipseTopology(double aRadius) {
    radius = aRadius;
  }

  public PolylineEllipseTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int npoints = polyline.getPointCount();

    int i;
    switch (aRel) {
    case 1: // any interaction: crossing or lying within
      // The segment test runs first, and the vertex containment test runs only when no segment
      // meets the ellipse.
      return checkTopology(aS1, aS2, 65) ||
             checkTopology(aS1, aS2, 33);

    case 17: // aS1 contains aS2
      return false;

    case 33: // aS1 lies within aS2
      boolean containby = true;
      // Stops at the first vertex outside the ellipse; with zero points the loop never runs and
      // the result stays true.
      for (i = 0; i < npoints && containby; i++) {
        containby = ellipse.contains2D(polyline.getPoint(i));
      }
      return containby;

    case 65: // segments intersect the ellipse
      boolean intersects = false;
      // A polyline with fewer than two points has no segment, so the result is false.
      for (i = 0; !intersects && i < npoints - 1; i++) {
        intersects = EllipseSegmentIntersector.relateToEllipse(
            polyline.getPoint(i), polyline.getPoint(i + 1),
            ellipse, radius, 65,
            relativeTolerance, absoluteTolerance,
            scratchPoint1);
      }
      return intersects;
    }
    return false;
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {

    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int point_count = polyline.getPointCount();

    // Decided once for the whole polyline, so every segment uses the same kind of line.
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(aS1);

    for (int i = 0; i < point_count - 1; i++) {
      boolean is = isRhumbline
          ? TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polyline.getPoint(i), polyline.getPoint(i + 1),
          ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0,
          GeoBufferConverter.createSphericalEllipsoid(radius), relativeTolerance, absoluteTolerance, scratchPoint1, scratchPoint2,
          aPointListSFCT, aIntersectionTestOnly)
          : EllipseSegmentIntersector.intersectsEllipseArc(polyline.getPoint(i), polyline.getPoint(i + 1),
              ellipse, radius, relativeTolerance, absoluteTolerance, scratchPoint1, scratchPoint2,
              aPointListSFCT, aIntersectionTestOnly);
      //noinspection ConstantConditions
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // A null list gives false; points the list already held before the call also make this true.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
