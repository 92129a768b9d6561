/*
 * Relates a polygon (first shape) to a curve treated as a circular arc (second shape) on a sphere
 * of the given radius. checkTopology answers each relation code by combining endpoint containment
 * with the edge-by-edge crossing test in lineIntersectionSFCT. That test hands each polygon edge
 * to ArcSegmentIntersector, together with the radius, the tolerances and two scratch points held
 * on the instance. Both methods first reject pairs whose bounds don't overlap.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides stuff we need for basic polygon-arc topology.
 */
class PolygonArcTopology extends ALin2DBasicBinaryTopology {
  double radius;
  private double absoluteTolerance = 5; //absolute tolerance
  private double relativeTolerance = 1.0E-6;//a ratio, relative to radius
  /**
   * Work points passed to every intersectsArc call and reused across edges and calls, so
   * concurrent calls on one instance would share them.
   */
  private final ILcd2DEditablePoint scratchPoint1 = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint scratchPoint2 = new TLcdLonLatPoint();

  public PolygonArcTopology(double aRadius) {
    radius = aRadius;
  }

  public PolygonArcTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
  }


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    // The casts require a polygon first and a curve second; any other pairing throws
    // ClassCastException once the bounds overlap.
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;
    boolean cp1 = polygon.contains2D(circularArc.getStartPoint());
    boolean cp2 = polygon.contains2D(circularArc.getEndPoint());
    switch (aRel) {
    case 1:
      // Code 1 holds when either endpoint lies in the polygon or, failing that, when the arc
      // crosses an edge (code 65).
      return cp1 || cp2 || checkTopology(aS1, aS2, 65);
    case 17:
      // Code 17 needs both endpoints inside and no edge crossing; code 33 is never true for this
      // pair.
      return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
    case 33:
      return false;

    case 65:
      // With exactly one endpoint inside, the arc must cross the boundary to reach the other one,
      // so the per-edge test is skipped.
      if (cp1 && !cp2 || !cp1 && cp2) {
        return true;
      }
      // With both endpoints on the same side, the arc can still cross edges an even number of
      // times, so every edge is tested.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    default:
      return false;
    }
  }


//TODO remove duplication of polygon ellipse/arc, circle, sphere...

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;
    int point_count = polygon.getPointCount();

    for (int i = 0; i < point_count; i++) {
      // Wraps around to close the ring: with 4 points, i = 3 gives the edge from point 3 back to
      // point 0.
      int j = ((i + 1) % point_count);
      boolean is = ArcSegmentIntersector.intersectsArc(polygon.getPoint(i),
                                                          polygon.getPoint(j),
                                                          circularArc,
                                                          radius,
                                                          relativeTolerance,
                                                          absoluteTolerance,
                                                          scratchPoint1,
                                                          scratchPoint2,
                                                          aPointListSFCT,
                                                          aIntersectionTestOnly);
      // In test-only mode the first hit ends the loop; otherwise every edge is visited so that all
      // intersection points reach the list.
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // Outside test-only mode the result is read from the list, so a null list yields false.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }
}
