/*
 * Tests and computes where a 2D line segment meets an arc band, the region between an inner and an
 * outer radius over an angular sweep. relate maps a numeric relation code onto containment checks
 * and onto intersectsSegment. intersectsSegment checks the band's four boundary pieces in turn:
 * the start radial edge, the end radial edge, the inner arc and the outer arc. In test-only mode
 * it returns at the first hit; otherwise each hit adds points to the caller's list, and the result
 * is whether that list ends up non-empty.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class ArcBandIntersection {

  /**
   * Codes 1 and 33 call back into code 65, which runs intersectsSegment in test-only mode with no
   * point list; code 17 and any code other than 1, 33 or 65 give false.
   */
  public static boolean relate(double aX1, double aY1, double aX2, double aY2, ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint, int aRel) {
    switch (aRel) {
      case 1: {
        // an end point lies inside the band or the segment crosses its boundary
        return aArcBand.contains2D(aX1, aY1) || aArcBand.contains2D(aX2, aY2) || relate(aX1, aY1, aX2, aY2, aArcBand, aTempPoint, 65);
      }
      case 17: {
        return false;
      }
      case 33: {
        // both end points inside the band and no boundary crossing
        return aArcBand.contains2D(aX1, aY1) && aArcBand.contains2D(aX2, aY2) && !relate(aX1, aY1, aX2, aY2, aArcBand, aTempPoint, 65);
      }
      case 65: {
        // the segment crosses the boundary of the band
        return intersectsSegment(aX1, aY1, aX2, aY2, aArcBand, aTempPoint, null, true);
      }
      default:
        return false;
    }
  }

  public static boolean intersects(ILcdPoint aP1, ILcdPoint aP2, ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Only the x and y of the two points are passed on.
    return intersectsSegment(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aArcBand, aTempPoint, aPointListSFCT, aIntersectionTestOnly);
  }

  public static boolean intersectsSegment(double aX1, double aY1, double aX2, double aY2, ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (aIntersectionTestOnly) {
      // if the start or end point of the polyline segment is contained,
      // but not both points, then we have an intersection
      boolean cp1 = aArcBand.contains2D(aX1, aY1);
      boolean cp2 = aArcBand.contains2D(aX2, aY2);
      // Exactly one end point inside means the segment enters or leaves the band, so the boundary
      // is crossed without further geometry; this shortcut only runs in test-only mode.
      if (cp1 && !cp2 || !cp1 && cp2) {
        return true;
      }
    }

    double x_center = aArcBand.getCenter().getX();
    double y_center = aArcBand.getCenter().getY();

    // Converts degrees to radians. The radial edge runs from the inner-radius point to the
    // outer-radius point on this ray: center (0,0), radii 1 and 3 and start angle 0 give the edge
    // (1,0)-(3,0).
    double angle = aArcBand.getStartAngle() * 0.017453292519943295;

    double cos_angle = Math.cos(angle);
    double sin_angle = Math.sin(angle);

    double x3 = x_center + aArcBand.getMinRadius() * cos_angle;
    double y3 = y_center + aArcBand.getMinRadius() * sin_angle;

    double x4 = x_center + aArcBand.getMaxRadius() * cos_angle;
    double y4 = y_center + aArcBand.getMaxRadius() * sin_angle;

    if (TLcdCartesian.intersects2DLS(aX1, aY1, aX2, aY2, x3, y3, x4, y4)) {
      if (aIntersectionTestOnly) {
        return true;
      }
      // Adds the crossing to the caller's list and carries on, since the segment can also cross
      // other boundary pieces.
      LineSegmentIntersection.computeIntersection(aX1, aY1, aX2, aY2, x3, y3, x4, y4, aPointListSFCT);
    }

    // second step; second radial line of the band,

    angle = (aArcBand.getStartAngle() + aArcBand.getArcAngle()) * 0.017453292519943295;
    // The second edge lies on the ray at start angle plus arc angle, so a negative arc angle puts
    // it on the other side of the start edge.
    cos_angle = Math.cos(angle);
    sin_angle = Math.sin(angle);
    x3 = x_center + aArcBand.getMinRadius() * cos_angle;
    y3 = y_center + aArcBand.getMinRadius() * sin_angle;

    x4 = x_center + aArcBand.getMaxRadius() * cos_angle;
    y4 = y_center + aArcBand.getMaxRadius() * sin_angle;

    if (TLcdCartesian.intersects2DLS(aX1, aY1, aX2, aY2, x3, y3, x4, y4)) {
      if (aIntersectionTestOnly) {
        return true;
      }
      LineSegmentIntersection.computeIntersection(aX1, aY1, aX2, aY2, x3, y3, x4, y4, aPointListSFCT);
    }

    // third step:  inside curve.

    if (ArcIntersection.intersects(
        aX1, aY1,
        aX2, aY2,
        aArcBand.getCenter().getX(),
        aArcBand.getCenter().getY(),
        aArcBand.getMinRadius(),
        aArcBand.getStartAngle(),
        aArcBand.getArcAngle(), aPointListSFCT, aIntersectionTestOnly)) {
      // In collect mode ArcIntersection has already added its points to the list, so only the
      // test-only result matters here.
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // fourth step: outside curve.

    if (ArcIntersection.intersects(
        aX1, aY1,
        aX2, aY2,
        aArcBand.getCenter().getX(),
        aArcBand.getCenter().getY(),
        aArcBand.getMaxRadius(),
        aArcBand.getStartAngle(),
        aArcBand.getArcAngle(), aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // In test-only mode no piece was hit if control gets here; with the null list that relate
    // passes, this gives false.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
