/*
 * Decides topological relations and finds boundary intersection points between an arc band (the
 * first shape) and a circle (the second shape). Both methods rebuild the band's four corners from
 * its center, radii and angles. These corners give two radial edges plus an inner and an outer
 * arc. checkTopology rejects pairs whose bounding circles are apart, then answers relations 1, 33
 * and 17 from corner containment, the circle center and a recursive call for relation 65.
 * lineIntersectionSFCT tests each band edge against the circle, either stopping at the first hit
 * or collecting points into the given list.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * ILcdArcBand versus ILcdCircle topology.
 *
 */
class ArcBandCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch point that receives the circle center at the start of each call; later steps read the
   * center from here.
   */
  private ILcd2DEditablePoint tempPoint = new TLcdXYZPoint();


  /**
   * Retrieves whether the specified shapes satisfy the specified topological
   * relation.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdShape circle = aS2;

    double r1 = arcband.getMaxRadius();
    double r2 = ArcShapeUtil.getCircleCenterAndRadius(circle, tempPoint);

    // quick check on the bounds of the two shapes
    double d = TLcdCartesian.distance2D(arcband.getCenter(), tempPoint);
    // The band lies within its max radius of its center, so centers farther apart than both radii
    // combined rule out every relation. Example: max radius 2, circle radius 1 and centers 4 apart
    // give 4 > 3, so the result is false.
    if (d > r1 + r2) {
      return false;
    }

    double ab_center_x = arcband.getCenter().getX();
    double ab_center_y = arcband.getCenter().getY();

    // 1. get the start points of the min and max radius arcs
    double angle_rad = arcband.getStartAngle() * (Math.PI / 180.0);
    // Converts degrees to radians. Example: center (0,0), start angle 30 and radii 1 and 2 give
    // the corners (0.866, 0.5) and (1.732, 1.0).
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    double ab_x1 = ab_center_x + arcband.getMinRadius() * cos_angle;
    double ab_y1 = ab_center_y + arcband.getMinRadius() * sin_angle;
    double ab_x2 = ab_center_x + arcband.getMaxRadius() * cos_angle;
    double ab_y2 = ab_center_y + arcband.getMaxRadius() * sin_angle;

    // 2. get the end points of the min and max radius arcs
    angle_rad = (arcband.getStartAngle() + arcband.getArcAngle()) * (Math.PI / 180.0);
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    double ab_x3 = ab_center_x + arcband.getMinRadius() * cos_angle;
    double ab_y3 = ab_center_y + arcband.getMinRadius() * sin_angle;
    double ab_x4 = ab_center_x + arcband.getMaxRadius() * cos_angle;
    double ab_y4 = ab_center_y + arcband.getMaxRadius() * sin_angle;

    // 4 different corner points that may be contained by the circle.
    boolean cp1 = circle.contains2D(ab_x1, ab_y1);
    boolean cp2 = circle.contains2D(ab_x2, ab_y2);
    boolean cp3 = circle.contains2D(ab_x3, ab_y3);
    boolean cp4 = circle.contains2D(ab_x4, ab_y4);
    // cp_and means all four corners are inside the circle; cp_or means at least one is.
    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    // Codes other than 1, 33, 17 and 65 return false; the first three may re-enter this method
    // with 65, which recomputes the corners.
    switch (aRel) {
    case 1 : {
      // quick shortcut
      if (cp_or) {
        return true;
      }

      // check corner case
      if (arcband.contains2D(tempPoint)) {
        // Catches a circle lying wholly inside the band, where no corner is in the circle and no
        // edge meets it.
        return true;
      }

      // continue with the more expensive operation below
      return checkTopology(aS1, aS2, 65);
    }

    case 33 : {
      // quick shortcut
      if (!cp_and) {
        return false;
      }

      // check if the small shape touches one of the arcs
      return !checkTopology(aS1, aS2, 65);
    }

    // True only when the circle center lies in the band, some corner is outside the circle and no
    // band edge meets it.
    case 17 : {
      // the circle center must lie in the arc band
      return arcband.contains2D(tempPoint) && !cp_and &&
             !checkTopology(aS1, aS2, 65);
    }

    // The band outline runs through all four corners, so if some are inside and some outside, the
    // outline must cross the circle.
    case 65 : {
      // quick shortcut
      if (!cp_and && cp_or) {
        return true;
      }

      // Otherwise tests the start edge, end edge, outer arc and inner arc, passing the circle as a
      // full 0 to 360 degree arc.
      return
          LineCircleIntersection.checkCircleTopologyXY(ab_x1, ab_y1, ab_x2, ab_y2, circle, tempPoint, r2, 65) ||
          LineCircleIntersection.checkCircleTopologyXY(ab_x3, ab_y3, ab_x4, ab_y4, circle, tempPoint, r2, 65) ||
          TLcdCartesian.intersectsCircularArcWithCircularArc(ab_center_x, ab_center_y, arcband.getMaxRadius(),
                                      arcband.getStartAngle(), arcband.getArcAngle(),
                                      tempPoint.getX(), tempPoint.getY(), r2,
                                      0.0, 360.0) ||
          TLcdCartesian.intersectsCircularArcWithCircularArc(ab_center_x, ab_center_y, arcband.getMinRadius(),
                                      arcband.getStartAngle(), arcband.getArcAngle(),
                                      tempPoint.getX(), tempPoint.getY(), r2,
                                      0.0, 360.0);
    }
    }

    return false;
  }

  /**
   * With aIntersectionTestOnly true, returns at the first band edge that meets the circle.
   * Otherwise all four edges are tested and their points added to aPointListSFCT, and the result
   * is whether that list is non-null and non-empty.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // shortcut
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdShape circle = aS2;

    double radius = ArcShapeUtil.getCircleCenterAndRadius(circle, tempPoint);

    double center1_x = arcband.getCenter().getX();
    double center1_y = arcband.getCenter().getY();

    // 1. get the start points of the min and max radius arcs
    double angle_rad = arcband.getStartAngle() * (Math.PI / 180.0);
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    double start1_x1 = center1_x + arcband.getMinRadius() * cos_angle;
    double start1_y1 = center1_y + arcband.getMinRadius() * sin_angle;
    double start1_x2 = center1_x + arcband.getMaxRadius() * cos_angle;
    double start1_y2 = center1_y + arcband.getMaxRadius() * sin_angle;

    if (LineCircleIntersection.intersectCircleXY(start1_x1, start1_y1, start1_x2, start1_y2, tempPoint, radius, aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // 2. get the end points of the min and max radius arcs
    angle_rad = (arcband.getStartAngle() + arcband.getArcAngle()) * (Math.PI / 180.0);
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    double end1_x1 = center1_x + arcband.getMinRadius() * cos_angle;
    double end1_y1 = center1_y + arcband.getMinRadius() * sin_angle;
    double end1_x2 = center1_x + arcband.getMaxRadius() * cos_angle;
    double end1_y2 = center1_y + arcband.getMaxRadius() * sin_angle;

    if (LineCircleIntersection.intersectCircleXY(end1_x1, end1_y1, end1_x2, end1_y2, tempPoint, radius, aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // 3. check the 2 arcs themselves
    if (TLinXYBTArcWithArc.intersectEllipticArcs(arcband.getCenter().getX(), arcband.getCenter().getY(),
                                                 arcband.getMinRadius(), arcband.getMinRadius(), 0.0,
                                                 arcband.getStartAngle(), arcband.getArcAngle(),
                                                 tempPoint.getX(), tempPoint.getY(), radius, radius, 0.0, 0.0, 360.0,
                                                 aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // The circle is passed as a full 0 to 360 degree ellipse with equal axes and zero rotation.
    if (TLinXYBTArcWithArc.intersectEllipticArcs(arcband.getCenter().getX(), arcband.getCenter().getY(),
                                                 arcband.getMaxRadius(), arcband.getMaxRadius(), 0.0,
                                                 arcband.getStartAngle(), arcband.getArcAngle(),
                                                 tempPoint.getX(), tempPoint.getY(), radius, radius, 0.0, 0.0, 360.0,
                                                 aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // done...
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
