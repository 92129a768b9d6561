/*
 * Decides relations between a polygon (first shape) and an elliptical arc (second shape) on an
 * ellipsoid, and finds where the polygon's edges cross the arc. checkTopology places the arc's two
 * end points on the ellipsoid and checks whether the polygon contains them. The crossing relation
 * 65 is also reused by relations 1 and 17, and it falls back to lineIntersectionSFCT.
 * lineIntersectionSFCT walks the polygon's closed edge ring with a rhumb line or geodesic segment
 * intersector.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Ellipsoidal topology tests between a polygon and an arc.
 */ 
class EllipsoidalPolygonArcTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Holds each arc end point during checkTopology and serves as an output buffer for the per-edge
   * segment intersectors.
   */
  private final ILcd2DEditablePoint resultPoint = new TLcdLonLatPoint();  // reusable result point
  private final ILcd2DEditablePoint tempPoint = new TLcdLonLatPoint();  // temporary
  private final ILcd2DEditablePoint scratchPoint = new TLcdLonLatPoint();

  public EllipsoidalPolygonArcTopology(ILcdEllipsoid aEllipsoid) {
    this.setEllipsoid(aEllipsoid);
  }

  public EllipsoidalPolygonArcTopology(ILcdEllipsoid aEllipsoid,
                                       double aRelativeTolerance, double aAbsoluteTolerance) {
    this.setEllipsoid(aEllipsoid);
    this.setRelativeTolerance(aRelativeTolerance);
    this.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArc arc = (ILcdArc) aS2;
    // Distance from the center to the rotated ellipse in the start direction; subtracting the
    // rotation makes the angle relative to the ellipse axes. For a circle (A equal to B) the
    // distance is A for any angle.
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(),
                                                     arc.getStartAngle() - arc.getRotAngle());
    this.getEllipsoid()
        .geodesicPointSFCT(arc.getCenter(), dist, 90.0 - arc.getStartAngle(), resultPoint);
    boolean cp1 = polygon.contains2D(resultPoint);
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(),
                                              arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    this.getEllipsoid()
        .geodesicPointSFCT(arc.getCenter(), dist, 90.0 - arc.getStartAngle() - arc.getArcAngle(), resultPoint);
    boolean cp2 = polygon.contains2D(resultPoint);

    switch (aRel) {
      case 1:
        return cp1 || cp2 ||
               this.checkTopology(aS1, aS2, 65);
      case 17:
        // Both arc end points inside the polygon and no crossing.
        return cp1 && cp2 &&
               !this.checkTopology(aS1, aS2, 65);
      // Returns false for this relation without any test.
      case 33:
        return false;
      case 65:
        // Exactly one end point inside means the arc crosses the polygon boundary; with both
        // inside or both outside, the edges must be intersected.
        if ((cp1 && !cp2) || (!cp1 && cp2)) {
          return true;
        }
        return this.lineIntersectionSFCT(aS1, aS2, null, true);
    }

    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    // Test each segment of the polygon
    int point_count = polygon.getPointCount();
    for (int i = 0; i < point_count; ++i) {
      int j = (i + 1) % point_count;
      // The polygon's edge type picks the intersector: rhumb line edges and geodesic edges go to
      // different helpers.
      boolean is = isRhumbline
              ? TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polygon.getPoint(i), polygon.getPoint(j), arc, this.getEllipsoid(), this.getRelativeTolerance(),
                                                                    this.getAbsoluteTolerance(), resultPoint, tempPoint, aPointListSFCT, aIntersectionTestOnly)
              : TLinEBTLineSegmentWithArc.lineIntersectionSFCT(polygon.getPoint(i), polygon.getPoint(j), arc, this.getEllipsoid(), this.getRelativeTolerance(),
                                                               this.getAbsoluteTolerance(), resultPoint, tempPoint, aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // True only if points were gathered into a non-null list; test-only mode with no crossing ends
    // here with false.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }
}
