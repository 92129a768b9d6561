/*
 * Relates a polygon, given as the first shape, to an elliptical arc, given as the second. Both
 * methods first reject the pair when their bounds do not overlap. checkTopology samples three arc
 * points: the start, the end and the point at the middle angle. It combines whether the polygon
 * contains these points with an edge-crossing test. lineIntersectionSFCT walks every polygon edge,
 * including the closing edge from the last point back to the first, and passes each edge to
 * TLinXYBTLineSegmentWithArc.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

class PolygonArcTopology extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    int npoints = polygon.getPointCount();

    double d1;
    double a1;
    double x1;
    double y1;

    double d2;
    double a2;
    double x2;
    double y2;

    double dm;
    double am;
    double xm;
    double ym;

    // The start point lies along the absolute start angle. Its distance from the center is taken
    // from ellipticalDistance2D, using the angle relative to the ellipse rotation.
    d1 = TLcdCartesian.ellipticalDistance2D(
        arc.getA(), arc.getB(),
        arc.getStartAngle() - arc.getRotAngle());
    a1 = arc.getStartAngle() * (Math.PI / 180.0);
    x1 = arc.getCenter().getX() + d1 * Math.cos(a1);
    y1 = arc.getCenter().getY() + d1 * Math.sin(a1);

    final double a2_deg = arc.getStartAngle() + arc.getArcAngle();

    d2 = TLcdCartesian.ellipticalDistance2D(
        arc.getA(), arc.getB(),
        a2_deg - arc.getRotAngle());
    a2 = a2_deg * (Math.PI / 180.0);
    x2 = arc.getCenter().getX() + d2 * Math.cos(a2);
    y2 = arc.getCenter().getY() + d2 * Math.sin(a2);

    // The middle angle is the start plus half the sweep; for example, a start of 30 and a sweep of
    // 120 give 90 degrees.
    final double am_deg = arc.getStartAngle() + .5 * arc.getArcAngle();

    dm = TLcdCartesian.ellipticalDistance2D(
        arc.getA(), arc.getB(),
        am_deg - arc.getRotAngle());
    am = am_deg * (Math.PI / 180.0);
    xm = arc.getCenter().getX() + dm * Math.cos(am);
    ym = arc.getCenter().getY() + dm * Math.sin(am);

    switch (aRel) {
      case 17:
        return polygon.contains2D(x1, y1)
               && polygon.contains2D(x2, y2)
               && polygon.contains2D(xm, ym)
               && !checkTopology(aS1, aS2, 65);
      case 33:
        return false;
      case 1:
        return polygon.contains2D(x1, y1)
               || polygon.contains2D(x2, y2)
               || polygon.contains2D(xm, ym)
               || checkTopology(aS1, aS2, 65)
               || checkTopology(aS1, aS2, 33);
      case 65:
        boolean cp1 = polygon.contains2D(x1, y1);
        boolean cp2 = polygon.contains2D(x2, y2);

        // The arc is connected, so if exactly one endpoint is inside the polygon the arc must
        // cross the polygon boundary, and the edge walk is skipped.
        boolean intersects = (cp1 && !cp2)
                             || (!cp1 && cp2);
        if (intersects) {
          return true;
        }

        // If the endpoints agree but the midpoint differs, the arc also crosses the boundary. Only
        // when all three samples agree is the exact edge test run.
        boolean cpm = polygon.contains2D(xm, ym);
        boolean is1 = (cp1 && !cpm)
                      || (!cp1 && cpm);
        boolean is2 = (cp2 && !cpm)
                      || (!cp2 && cpm);
        return is1 || is2
               || lineIntersectionSFCT(aS1, aS2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    int point_count = polygon.getPointCount();
    // For i = 0 the edge runs from the last point to the first, which closes the ring; with 4
    // points the edges are 3-0, 0-1, 1-2 and 2-3.
    for (int i = 0; i < point_count; ++i) {
      boolean is = TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(
          polygon.getPoint(i == 0 ? point_count - 1 : i - 1), polygon.getPoint(i),
          arc, aPointListSFCT, aIntersectionTestOnly);
      // In test-only mode the first edge that crosses settles the answer, and the remaining edges
      // are not examined.
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // With a null list, meaning test-only use with no crossing found, this returns false.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
