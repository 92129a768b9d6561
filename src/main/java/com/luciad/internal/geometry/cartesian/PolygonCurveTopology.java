/*
 * Relates a polygon, given as the first shape, to a curve, given as the second. The structure
 * matches the polygon/arc case. After a bounds check, checkTopology samples the curve's start
 * point, end point and midpoint, and combines whether the polygon contains them with an
 * edge-crossing test. lineIntersectionSFCT treats the curve as a circular arc: ArcShapeUtil
 * supplies its center, radius, start angle and sweep, and each polygon edge, including the closing
 * one, goes to LineArcIntersection.intersectArc.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Class for checking the topologies between a polygon and a curve.
 */
class PolygonCurveTopology extends ALin2DBasicBinaryTopology {

  /**
   * This scratch point is shared by both methods: it holds the curve midpoint in checkTopology and
   * the arc center in lineIntersectionSFCT. Calls on the same instance must therefore not overlap.
   */
  private TLcdXYZPoint arcMidPoint = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdCurve curve = (ILcdCurve) aS2;

    double x1 = curve.getStartPoint().getX();
    double y1 = curve.getStartPoint().getY();

    double x2 = curve.getEndPoint().getX();
    double y2 = curve.getEndPoint().getY();

    // For a bulge arc the midpoint is derived from the bulge; any other curve is sampled at
    // parameter 0.5.
    if (curve instanceof ILcdCircularArcByBulge) {
      TLinXYBulgeUtil.computeMidPointFromBulge(curve.getStartPoint(), curve.getEndPoint(),
                                               ((ILcdCircularArcByBulge) curve).getBulge(), arcMidPoint);
    } else {
      curve.computePointSFCT(.5, arcMidPoint);
    }
    double xm = arcMidPoint.getX();
    double ym = arcMidPoint.getY();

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

        // The curve is connected, so if exactly one endpoint is inside the polygon the curve
        // crosses the boundary.
        boolean intersects = (cp1 && !cp2)
                             || (!cp1 && cp2);
        if (intersects) {
          return true;
        }

        // If the endpoints agree but the midpoint differs, a crossing is also proven. Only when
        // all three samples agree does the exact per-edge test run.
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
    ILcdCurve circularArc = (ILcdCurve) aS2;
    // This overwrites arcMidPoint with the arc center, which intersectArc reads for every edge in
    // the loop below.
    double radius = ArcShapeUtil.getArcCenterAndRadius(circularArc, arcMidPoint);
    double startAngle = ArcShapeUtil.getArcStartAngle(circularArc);
    double arcAngle = ArcShapeUtil.getArcAngle(circularArc);

    int point_count = polygon.getPointCount();
    for (int i = 0; i < point_count; ++i) {
      // Each call receives the previous and current vertex coordinates, so for i = 0 the edge runs
      // from the last point to the first.
      boolean is = LineArcIntersection.intersectArc(
          polygon.getPoint(i == 0 ? point_count - 1 : i - 1).getX(), polygon.getPoint(i == 0 ? point_count - 1 : i - 1).getY(),
          polygon.getPoint(i).getX(), polygon.getPoint(i).getY(),
          arcMidPoint.getX(), arcMidPoint.getY(), radius,
          startAngle, arcAngle,
          aPointListSFCT, aIntersectionTestOnly);

      // In test-only mode, the first edge that crosses returns at once.
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // Without a list this is false, because test-only hits have already returned.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
