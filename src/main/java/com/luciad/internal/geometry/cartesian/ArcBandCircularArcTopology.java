/*
 * Decides topological relations and finds boundary intersection points between an arc band (the
 * first shape) and a circular arc curve (the second shape). checkTopology rejects pairs whose
 * bounding circles are apart. It then answers relations from whether the curve's two end points
 * lie in the band, delegating relation 65 to lineIntersectionSFCT. lineIntersectionSFCT reads the
 * curve's center, radius and angles and hands them to a static helper, which tests the band's two
 * radial edges and its inner and outer arcs. A second static helper gives a yes/no answer for a
 * band against raw arc parameters.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class ArcBandCircularArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Receives the curve's center from ArcShapeUtil at the start of each call and is read as the arc
   * center afterwards.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  /**
   * Retrieves whether the specified shapes satisfy the specified topological
   * relation.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    double r1 = arcband.getMaxRadius();
    // Returns the arc radius and stores the arc center in tempPoint.
    double r2 = ArcShapeUtil.getArcCenterAndRadius(circularArc, tempPoint);

    // quick check on the bounds of the two shapes
    double d = TLcdCartesian.distance2D(arcband.getCenter(), tempPoint);
    // If the centers are farther apart than max radius plus arc radius, the shapes cannot meet, so
    // every relation is false.
    if (d > r1 + r2) {
      return false;
    }

    double x1 = circularArc.getStartPoint().getX();
    double y1 = circularArc.getStartPoint().getY();
    double x2 = circularArc.getEndPoint().getX();
    double y2 = circularArc.getEndPoint().getY();

    // Records whether each end point of the curve lies in the band; the relations below build on
    // these two flags.
    boolean cp1 = arcband.contains2D(x1, y1);
    boolean cp2 = arcband.contains2D(x2, y2);

    switch (aRel) {
    // True when either end of the curve lies in the band or the curve meets a band edge.
    case 1 : {
      return cp1 || cp2 || checkTopology(aS1, aS2, 65);
    }
    // Relation 33 returns false here for any input that passes the bound check.
    case 33 : {
      return false;
    }
    // Requires both curve ends in the band and no crossing with the band's outline.
    case 17 : {
      return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
    }
    // With exactly one end inside, the curve must cross the band outline; for example, start
    // inside and end outside returns true at once. Otherwise a test-only intersection with no
    // point list decides.
    case 65 : {
      // quick check
      if (cp1 && !cp2 || !cp1 && cp2) {
        return true;
      }

      // full intersection test
      return lineIntersectionSFCT(arcband, circularArc, null, true);
    }
    }

    return false;
  }

  /**
   * Returns false at once when the bounds do not overlap. With aIntersectionTestOnly true, the
   * result is whether any band edge meets the arc; otherwise points are collected into
   * aPointListSFCT.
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
    ILcdCurve circularArc = (ILcdCurve) aS2;

    // Fills tempPoint with the arc center, then reads the arc's start angle and sweep for the
    // helper.
    double circularArcRadius = ArcShapeUtil.getArcCenterAndRadius(circularArc, tempPoint);
    double circularArcStartAngle = ArcShapeUtil.getArcStartAngle(circularArc);
    double circularArcArcAngle = ArcShapeUtil.getArcAngle(circularArc);

    return intersectsArcBandWithCircularArc(
        arcband.getCenter(),
        arcband.getMinRadius(),
        arcband.getMaxRadius(),
        arcband.getStartAngle(),
        arcband.getArcAngle(),
        tempPoint,
        circularArcRadius,
        circularArcStartAngle,
        circularArcArcAngle,
        aPointListSFCT,
        aIntersectionTestOnly
    );
  }

  /**
   * Tests the band's start edge, end edge, inner arc and outer arc in that order against the
   * circular arc, adding points to aPointListSFCT. In test-only mode the first hit returns true;
   * otherwise the answer is whether the list is non-null and non-empty.
   */
  static boolean intersectsArcBandWithCircularArc(ILcdPoint aCenter,
                                                  double aMinRadius,
                                                  double aMaxRadius,
                                                  double aStartAngle,
                                                  double aArcAngle,
                                                  ILcdPoint aCircularArcCenter,
                                                  double aCircularArcRadius,
                                                  double aCircularArcStartAngle,
                                                  double aCircularArcArcAngle,
                                                  ILinPointList aPointListSFCT,
                                                  boolean aIntersectionTestOnly) {
    double center1_x = aCenter.getX();
    double center1_y = aCenter.getY();

    // 1. get the start points of the min and max radius arcs
    double angle_rad = aStartAngle * (Math.PI / 180.0);
    // Converts degrees to radians. The start edge runs from the inner to the outer radius along
    // the start angle; for example, center (0,0), start angle 0 and radii 1 and 3 give (1,0) to
    // (3,0).
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    double start1_x1 = center1_x + aMinRadius * cos_angle;
    double start1_y1 = center1_y + aMinRadius * sin_angle;
    double start1_x2 = center1_x + aMaxRadius * cos_angle;
    double start1_y2 = center1_y + aMaxRadius * sin_angle;

    if (LineArcIntersection.intersectArc(start1_x1,
                                         start1_y1,
                                         start1_x2,
                                         start1_y2,
                                         aCircularArcCenter.getX(),
                                         aCircularArcCenter.getY(),
                                         aCircularArcRadius,
                                         aCircularArcStartAngle,
                                         aCircularArcArcAngle,
                                         aPointListSFCT,
                                         aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // 2. get the end points of the min and max radius arcs
    angle_rad = (aStartAngle + aArcAngle) * (Math.PI / 180.0);
    // The end edge lies at start plus arc angle; with start 0 and arc 90 it runs from about (0,1)
    // to (0,3).
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    double end1_x1 = center1_x + aMinRadius * cos_angle;
    double end1_y1 = center1_y + aMinRadius * sin_angle;
    double end1_x2 = center1_x + aMaxRadius * cos_angle;
    double end1_y2 = center1_y + aMaxRadius * sin_angle;

    if (LineArcIntersection.intersectArc(end1_x1,
                                         end1_y1,
                                         end1_x2,
                                         end1_y2,
                                         aCircularArcCenter.getX(),
                                         aCircularArcCenter.getY(),
                                         aCircularArcRadius,
                                         aCircularArcStartAngle,
                                         aCircularArcArcAngle,
                                         aPointListSFCT,
                                         aIntersectionTestOnly) &&
        aIntersectionTestOnly) {
      return true;
    }

    // 3. check the 2 arcs themselves
    if (TLinXYBTArcWithArc.intersectEllipticArcs(
        aCenter.getX(),
        aCenter.getY(),
        aMinRadius,
        aMinRadius,
        0.0,
        aStartAngle,
        aArcAngle,
        aCircularArcCenter.getX(),
        aCircularArcCenter.getY(),
        aCircularArcRadius,
        aCircularArcRadius,
        0.0,
        aCircularArcStartAngle,
        aCircularArcArcAngle,
        aPointListSFCT,
        aIntersectionTestOnly
    ) && aIntersectionTestOnly) {
      return true;
    }

    // Outer arc; both band arcs are passed as ellipses with equal axes and zero rotation, and so
    // is the curve.
    if (TLinXYBTArcWithArc.intersectEllipticArcs(
        aCenter.getX(),
        aCenter.getY(),
        aMaxRadius,
        aMaxRadius,
        0.0,
        aStartAngle,
        aArcAngle,
        aCircularArcCenter.getX(),
        aCircularArcCenter.getY(),
        aCircularArcRadius,
        aCircularArcRadius,
        0.0,
        aCircularArcStartAngle,
        aCircularArcArcAngle,
        aPointListSFCT,
        aIntersectionTestOnly
    ) && aIntersectionTestOnly) {
      return true;
    }

    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Yes/no variant that fills no point list. It checks the outer arc, then the inner arc, then the
   * start and end radial edges against the given arc. It returns true at the first hit and false
   * when none meets the arc.
   */
  public static boolean intersectsArcBandWithArcSegment(
      ILcdArcBand aArcBand,
      double aCenterX,
      double aCenterY,
      double aRadius,
      double aStartAngle,
      double aArcAngle) {

    if (TLcdCartesian.intersectsCircularArcWithCircularArc(
      aArcBand.getCenter().getX(),
      aArcBand.getCenter().getY(),
      aArcBand.getMaxRadius(),
      aArcBand.getStartAngle(),
      aArcBand.getArcAngle(),
      aCenterX,
      aCenterY,
      aRadius,
      aStartAngle,
      aArcAngle)) {
      return true;
    }

    if (TLcdCartesian.intersectsCircularArcWithCircularArc(
        aArcBand.getCenter().getX(),
        aArcBand.getCenter().getY(),
        aArcBand.getMinRadius(),
        aArcBand.getStartAngle(),
        aArcBand.getArcAngle(),
        aCenterX,
        aCenterY,
        aRadius,
        aStartAngle,
        aArcAngle)) {
      return true;
    }

    double xc = aArcBand.getCenter().getX();
    double yc = aArcBand.getCenter().getY();

    // 1. get the start points of the min and max radius arcs
    double angle_rad = aArcBand.getStartAngle() * (Math.PI / 180.0);
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    double x1 = xc + aArcBand.getMinRadius() * cos_angle;
    double y1 = yc + aArcBand.getMinRadius() * sin_angle;
    double x2 = xc + aArcBand.getMaxRadius() * cos_angle;
    double y2 = yc + aArcBand.getMaxRadius() * sin_angle;

    if (TLcdCartesian.intersectsLSWithCircularArc(
      x1,
      y1,
      x2,
      y2,
      aCenterX,
      aCenterY,
      aRadius,
      aStartAngle,
      aArcAngle)) {
      return true;
    }

    // 2. get the end points of the min and max radius arcs
    angle_rad = (aArcBand.getStartAngle() + aArcBand.getArcAngle()) * (Math.PI / 180.0);
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    // Reuses the same variables for the end edge, which lies at start plus arc angle.
    x1 = xc + aArcBand.getMinRadius() * cos_angle;
    y1 = yc + aArcBand.getMinRadius() * sin_angle;
    x2 = xc + aArcBand.getMaxRadius() * cos_angle;
    y2 = yc + aArcBand.getMaxRadius() * sin_angle;

    if (TLcdCartesian.intersectsLSWithCircularArc(
      x1,
      y1,
      x2,
      y2,
      aCenterX,
      aCenterY,
      aRadius,
      aStartAngle,
      aArcAngle)) {
      return true;
    }
    
    return false;
  }
}
