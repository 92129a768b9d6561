/*
 * Decides topological relations and finds boundary intersection points between an arc band (the
 * first shape) and an ellipse (the second shape). checkTopology bounds the ellipse by a circle
 * whose radius is its larger axis value. It then answers relations 1, 33 and 17 from three things:
 * which of the band's four corners lie in the ellipse, whether the ellipse center lies in the
 * band, and a recursive call for relation 65. lineIntersectionSFCT tests the band's two radial
 * edges and its inner and outer arcs against the ellipse, either stopping at the first hit or
 * collecting points into the given list.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;

/**
 * ILcdArcBand versus ILcdEllipse topology.
 *
 */
class ArcBandEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Retrieves whether the specified shapes satisfy the specified topological
   * relation.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    double r1 = arcband.getMaxRadius();
    // The larger of A and B serves as the ellipse's radius in the bound check below.
    double r2 = Math.max(ellipse.getA(), ellipse.getB());

    // quick check on the bounds of the two shapes
    double d = TLcdCartesian.distance2D(arcband.getCenter(), ellipse.getCenter());
    // Example: max radius 5, A 3, B 2 and centers 9 apart give 9 > 8, so every relation is false.
    if (d > r1 + r2) {
      return false;
    }

    double ab_center_x = arcband.getCenter().getX();
    double ab_center_y = arcband.getCenter().getY();

    // 1. get the start points of the min and max radius arcs
    double angle_rad = arcband.getStartAngle() * (Math.PI / 180.0);
    // Converts degrees to radians; the four corners are the ends of the start and end radial edges
    // at min and max radius.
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

    // 4 different corner points that may be contained by the ellipse.
    boolean cp1 = ellipse.contains2D(ab_x1, ab_y1);
    boolean cp2 = ellipse.contains2D(ab_x2, ab_y2);
    boolean cp3 = ellipse.contains2D(ab_x3, ab_y3);
    boolean cp4 = ellipse.contains2D(ab_x4, ab_y4);
    // cp_and means every corner is inside the ellipse; cp_or means at least one is.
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

      // check corner cases
      if (arcband.contains2D(ellipse.getCenter())) {
        // Covers an ellipse lying inside the band, where no corner is in the ellipse.
        return true;
      }

      // continue with the more expensive operation below
      return checkTopology(aS1, aS2, 65);
    }

    // Requires all four corners inside the ellipse and relation 65 false.
    case 33 : {
      // quick check
      if (!cp_and) {
        return false;
      }

      // check that no edge of the arc band crosses the ellipse
      return !checkTopology(aS1, aS2, 65);
    }

    // True only when the ellipse center is in the band, some corner is outside the ellipse and no
    // band edge meets it.
    case 17 : {
      // the ellipse center must lie in the arc band
      return arcband.contains2D(ellipse.getCenter()) && !cp_and &&
             !checkTopology(aS1, aS2, 65);
    }

    // Mixed corner results mean the band outline, which passes through all four corners, crosses
    // the ellipse.
    case 65 : {
      // quick shortcut
      if (!cp_and && cp_or) {
        return true;
      }

      // Otherwise tests both radial edges, then the outer and inner arcs as elliptic arcs with
      // equal radii and zero rotation; no points are collected.
      return
          LineEllipseIntersection.checkEllipseTopologyXY(ab_x1, ab_y1, ab_x2, ab_y2,
                                                         ellipse, 65) ||
          LineEllipseIntersection.checkEllipseTopologyXY(ab_x3, ab_y3, ab_x4, ab_y4,
                                                         ellipse, 65) ||
          ArcWithEllipseTopology.intersectArcEllipse(ab_center_x, ab_center_y,
                                                     arcband.getMaxRadius(), arcband.getMaxRadius(), 0.0, arcband.getStartAngle(), arcband.getArcAngle(),
                                                     ellipse.getCenter().getX(), ellipse.getCenter().getY(),
                                                     ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                     null, true) ||
          ArcWithEllipseTopology.intersectArcEllipse(ab_center_x, ab_center_y,
                                                     arcband.getMinRadius(), arcband.getMinRadius(), 0.0, arcband.getStartAngle(), arcband.getArcAngle(),
                                                     ellipse.getCenter().getX(), ellipse.getCenter().getY(),
                                                     ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                     null, true);
    }
    }

    return false;
  }

  /**
   * Returns false at once when the bounds do not overlap. When aIntersectionTestOnly is true, the
   * first band edge that meets the ellipse returns true. Otherwise all four edges are tested,
   * their points go to aPointListSFCT, and the result is whether that list is non-null and
   * non-empty.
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // Band center coordinates used by both edge computations.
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

    // Start radial edge versus the ellipse.
    if (LineEllipseIntersection.intersectEllipseXY(start1_x1, start1_y1, start1_x2, start1_y2, ellipse, aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // 2. get the end points of the min and max radius arcs
    angle_rad = (arcband.getStartAngle() + arcband.getArcAngle()) * (Math.PI / 180.0);
    // The end angle is start plus arc angle, converted to radians.
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    double end1_x1 = center1_x + arcband.getMinRadius() * cos_angle;
    double end1_y1 = center1_y + arcband.getMinRadius() * sin_angle;
    double end1_x2 = center1_x + arcband.getMaxRadius() * cos_angle;
    double end1_y2 = center1_y + arcband.getMaxRadius() * sin_angle;

    // End radial edge versus the ellipse.
    if (LineEllipseIntersection.intersectEllipseXY(end1_x1, end1_y1, end1_x2, end1_y2, ellipse, aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // 3. check the 2 arcs themselves
    if (TLinXYBTArcWithArc.intersectEllipticArcs(arcband.getCenter().getX(), arcband.getCenter().getY(),
                                                 arcband.getMinRadius(), arcband.getMinRadius(), 0.0,
                                                 arcband.getStartAngle(), arcband.getArcAngle(),
                                                 ellipse.getCenter().getX(), ellipse.getCenter().getY(),
                                                 ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                 0.0, 360.0, aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // Outer arc; the ellipse is passed as a full 0 to 360 degree arc with its own axes and
    // rotation.
    if (TLinXYBTArcWithArc.intersectEllipticArcs(arcband.getCenter().getX(), arcband.getCenter().getY(),
                                                 arcband.getMaxRadius(), arcband.getMaxRadius(), 0.0,
                                                 arcband.getStartAngle(), arcband.getArcAngle(),
                                                 ellipse.getCenter().getX(), ellipse.getCenter().getY(),
                                                 ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                 0.0, 360.0, aPointListSFCT, aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // done...
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
