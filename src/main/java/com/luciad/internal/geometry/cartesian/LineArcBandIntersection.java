package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Tests and intersections between a line segment and an arc band bounded by two radii and two
 * radial edges.
 */
class LineArcBandIntersection {

  /**
   * Returns whether the line segment (<code>aP1</code>, <code>aP2</code>) and the arc band
   * satisfy the relation given by the code <code>aRel</code>.
   *
   * @param aP1    the first point that describes a line with <code>aP2</code>.
   * @param aP2    the second point that describes a line with <code>aP1</code>.
   * @param aArcBand the arc band
   * @param aTempPoint Used to avoid object creation. The content of the point may be destroyed.
   * @param aRel   the relation code; unsupported codes yield <code>false</code>.
   *
   * @return <code>true</code> if the relation holds, <code>false</code> otherwise.
   * @see #matchesRelation(double, double, double, double, com.luciad.shape.ILcdArcBand, com.luciad.shape.shape2D.ILcd2DEditablePoint, int)
   */
  public static boolean matchesRelation(ILcdPoint aP1, ILcdPoint aP2,
                                        ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint,
                                        int aRel) {
    return matchesRelation(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(),
                           aArcBand, aTempPoint, aRel);
  }

  public static boolean matchesRelation(double aX1, double aY1, double aX2, double aY2,
                                        ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint, int aRel) {
    switch (aRel) {
      // This relation and the next use relation 65, which itself never recurses, so the recursion
      // depth is at most one.
      case 33: {
        // Check for ARC-BAND contains LINE
        // 1) There should not be any intersection points.
        // 2) Both points of the line are contained in the arc-band.
        return aArcBand.contains2D(aX1, aY1) &&
               aArcBand.contains2D(aX2, aY2) &&
               !matchesRelation(aX1, aY1, aX2, aY2, aArcBand, aTempPoint, 65);
      }
      case 1: {
        // Return true when the arc-band contains any of the two points
        // of the line or when the line has intersections with the band boundary.
        return aArcBand.contains2D(aX1, aY1) ||
               aArcBand.contains2D(aX2, aY2) ||
               matchesRelation(aX1, aY1, aX2, aY2, aArcBand, aTempPoint,
                               65);
      }
      case 65: {
        // Line IS INTERSECTED by ARC-BAND
        // 1) There's at least one intersection point.
        return segmentIntersectsArcBand(aX1, aY1, aX2, aY2, aArcBand, aTempPoint, null, true);
      }
      // This relation never holds for a segment and an arc band.
      case 17: {
        return false;
      }
      default: {
        return false;
      }
    }
  }

  /**
   * Returns <code>true</code> if the line segment described by <code>aP1</code>
   * and <code>aP2</code> has any points in common with the boundary of the arc band.
   *
   * @param aP1               a point on the line segment.
   * @param aP2               a point on the line segment.
   * @param aArcBand            the arc band
   * @param aTempPoint        a point to avoid object creation.
   * @param aPointListSFCT    a point list to which the intersection points will
   *                          be added. If <code>null</code> the points will not be added to
   *                          any list.
   * @param aIntersectionTestOnly if <code>true</code>, the segment will be tested to see
   *                          if it intersects the shape, and the method will return
   *                          <code>true</code> as soon as any intersection point is found.
   *
   * @return <code>true</code> if an intersection was found or the point list holds
   *         any points, <code>false</code> otherwise.
   */
  public static boolean segmentIntersectsArcBand(ILcdPoint aP1, ILcdPoint aP2, ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint,
                                                 ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return segmentIntersectsArcBand(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(),
                                    aArcBand, aTempPoint, aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * With aIntersectionTestOnly, the first edge hit returns at once, so any list receives at most
   * the points found before that hit.
   */
  public static boolean segmentIntersectsArcBand(double aX1, double aY1, double aX2, double aY2,
                                                 ILcdArcBand aArcBand, ILcd2DEditablePoint aTempPoint,
                                                 ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // When only checking for the existence of intersection points, first test
    // the containment of the end points, which is cheaper than computing
    // the exact intersections.
    if (aIntersectionTestOnly) {
      boolean cp1 = aArcBand.contains2D(aX1, aY1);
      boolean cp2 = aArcBand.contains2D(aX2, aY2);

      // If only one point is contained, there will be intersections -> return true.
      // Otherwise continue and calculate the exact intersections.
      if ((cp1 && !cp2) || (!cp1 && cp2)) {
        return true;
      }
    }

    // -- Now compute the exact intersections.
    // -- Compute the intersections with the two straight lines
    // -- that make up the band.

    //  Calculate first line of band:

    double x_center = aArcBand.getCenter().getX();
    double y_center = aArcBand.getCenter().getY();
    // Radial edge at the start angle, from the inner to the outer radius. The angle is in degrees,
    // counterclockwise from the x axis.
    double angle = aArcBand.getStartAngle() * (Math.PI / 180);
    double cos_angle = Math.cos(angle);
    double sin_angle = Math.sin(angle);
    double x3 = x_center + aArcBand.getMinRadius()*cos_angle;
    double y3 = y_center + aArcBand.getMinRadius()*sin_angle;
    double x4 = x_center + aArcBand.getMaxRadius()*cos_angle;
    double y4 = y_center + aArcBand.getMaxRadius()*sin_angle;
    if (TLcdCartesian.intersects2DLS(aX1, aY1, aX2, aY2, x3, y3, x4, y4)) {
      if (aIntersectionTestOnly) {
        return true;
      }

      // Add an intersection point:
      ArcShapeUtil.addSegmentIntersectionPoints(aX1, aY1, aX2, aY2, x3, y3, x4, y4, aPointListSFCT);
    }

    //  Calculate 2nd line of band:
    angle = (aArcBand.getStartAngle() + aArcBand.getArcAngle()) * (Math.PI / 180);
    cos_angle = Math.cos(angle);
    sin_angle = Math.sin(angle);
    x3 = x_center + aArcBand.getMinRadius()*cos_angle;
    y3 = y_center + aArcBand.getMinRadius()*sin_angle;
    x4 = x_center + aArcBand.getMaxRadius()*cos_angle;
    y4 = y_center + aArcBand.getMaxRadius()*sin_angle;

    if (TLcdCartesian.intersects2DLS(aX1, aY1, aX2, aY2, x3, y3, x4, y4)) {
      if (aIntersectionTestOnly) {
        return true;
      }

      // Add an intersection point:
      ArcShapeUtil.addSegmentIntersectionPoints(aX1, aY1, aX2, aY2, x3, y3, x4, y4, aPointListSFCT);
    }

    //  Calculate the intersection with the inner circle:
    if (LineArcIntersection.intersectArc
        (aX1, aY1, aX2, aY2,
         aArcBand.getCenter().getX(), aArcBand.getCenter().getY(),
         aArcBand.getMinRadius(),
         aArcBand.getStartAngle(),
         aArcBand.getArcAngle(),
         aPointListSFCT,
         aIntersectionTestOnly) && aIntersectionTestOnly) {
      return true;
    }

    //  Calculate the intersection with the outer circle:
    if (LineArcIntersection.intersectArc
        (aX1, aY1, aX2, aY2,
         aArcBand.getCenter().getX(), aArcBand.getCenter().getY(),
         aArcBand.getMaxRadius(),
         aArcBand.getStartAngle(),
         aArcBand.getArcAngle(),
         aPointListSFCT,
         aIntersectionTestOnly) && aIntersectionTestOnly) {
      return true;
    }

    //  Return true if there were actually intersections, false otherwise.
    return (aPointListSFCT != null && (aPointListSFCT.getPointCount() > 0));
  }

}
