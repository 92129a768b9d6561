/*
 * Relates an arc band to a curve on a sphere of the given radius, and holds the static
 * intersectsAngularRange routine that CircleRelation2 also calls. relate classifies the pair by
 * whether the band holds the curve's start and end points, and falls back to relateAndCollect for
 * crossings. relateAndCollect gets the curve's centre, radius and angles through ArcHelper and
 * passes them to intersectsAngularRange. That routine tests the band's two radial edges and its
 * two boundary arcs against the arc.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class PolylineRelation extends IntersectionOperator {

  public PolylineRelation(double radius) {
    this.radius = radius;
    this.transform = ArcHelper.createPoint(radius);
  }

  public PolylineRelation(double radius, double tolerance, double maxStepDegrees) {
    this.radius = radius;
    this.tolerance = tolerance;
    this.maxStepDegrees = maxStepDegrees;
    this.transform = ArcHelper.createPoint(radius);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int codeMask) {

    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArcBand circle = (ILcdArcBand) shape1;
    ILcdCurve arc = (ILcdCurve) shape2;

    // These two endpoint tests drive every mask below.
    boolean s0 = circle.contains2D(arc.getStartPoint());
    boolean s1 = circle.contains2D(arc.getEndPoint());

    switch (codeMask) {
    case 1: // shapes interact
      return s0 ||
        s1 ||
        relate(shape1, shape2, 65);
    case 17: // second shape inside the first
      return s0 && 
        s1 && 
        !relate(shape1, shape2, 65);
      
    case 33: // first shape inside the second
      // A band is never reported inside a curve.
      return false;
    case 65: // boundaries cross
      // Exactly one endpoint inside means the curve must cross the band boundary.
      if (s0 && !s1 || !s0 && s1) {
        return true;
      }
      // With both or neither endpoint inside, a crossing can still occur in between, so it is
      // searched for with no output and early exit.
      return relateAndCollect(circle, arc, null, true);
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer output, boolean earlyExit) {

    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArcBand circle = (ILcdArcBand) shape1;
    ILcdCurve arc = (ILcdCurve) shape2;

    double arcW = ArcHelper.arcExtent(arc, transform);
    double arcC = ArcHelper.arcLength(arc, transform);
    // Allocated fresh on each call; it is filled by arcLengthToPoint and then used as the arc's
    // centre.
    GeodesicPoint circle0 = new GeodesicPoint();

    double length = ArcHelper.arcLengthToPoint(arc, transform, circle0);
    // The arguments follow intersectsAngularRange's order: centre, arc radius, then arcW and arcC,
    // then the sphere radius.
    return intersectsAngularRange(circle, circle0, length, arcW, arcC, radius,
        tolerance, maxStepDegrees, samplePoint1, samplePoint2, sampleBuffer, output, earlyExit);
  }

  double radius;
  private double maxStepDegrees = 5.0;
  private double tolerance = 1.0e-6;
  private com.luciad.geodesy.TLcdEllipsoid transform;
  private GeodesicPoint samplePoint1 = new GeodesicPoint();
  private GeodesicPoint samplePoint2 = new GeodesicPoint();
  /**
   * Six entries, of which intersectsAngularRange uses only indexes 0 to 3, so callers must pass at
   * least four.
   */
  private GeodesicPoint[] sampleBuffer = {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};


  /**
   * Here radius is the arc's radius and radius2 is the sphere radius, unlike the radius fields of
   * the enclosing classes.
   */
  static boolean intersectsAngularRange(ILcdArcBand circle, ILcdPoint cd, double radius, double arcW, double arcC, double radius2,
                                        double tolerance, double maxStepDegrees, ILcd2DEditablePoint p0, ILcd2DEditablePoint s0, GeodesicPoint[] sampleBuffer, PointBuffer output, boolean earlyExit) {

    // Indexes 2 and 3 hold the current radial edge's inner and outer points; indexes 0 and 1 are
    // scratch space for crossesCircle.
    GeodesicPoint p1 = sampleBuffer[2];
    GeodesicPoint s1 = sampleBuffer[3];

    // radii converted to degrees
    double clat0 = circle.getMinRadius() / radius2 * 57.29577951308232;
    double clat1 = circle.getMaxRadius() / radius2 * 57.29577951308232;

    double lat = 90 - circle.getStartAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, p1);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, s1);

    // Start radial edge of the band tested against the arc.
    if (SegmentArcIntersector.crossesCircle(p1, s1, cd, radius, arcW, arcC, radius2,
        tolerance, maxStepDegrees, sampleBuffer[0], sampleBuffer[1], output, earlyExit)) {
      if (earlyExit) {
        return true;
      }
    }

    // End radial edge, reusing p1 and s1.
    lat = 90 - circle.getStartAngle() - circle.getArcAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, p1);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, s1);

    if (SegmentArcIntersector.crossesCircle(p1, s1, cd, radius, arcW, arcC, radius2,
        tolerance, maxStepDegrees, sampleBuffer[0], sampleBuffer[1], output, earlyExit)) {
      if (earlyExit) {
        return true;
      }
    }

    // outer boundary arc against the given arc
    // note: the arc radius is converted to degrees
    if (CircleCircleIntersector.intersectCircles(circle.getCenter(), clat1,
                                                 circle.getStartAngle(), circle.getArcAngle(), cd,
                                                 radius / radius2 * 57.29577951308232, arcW,
                                                 arcC, output, earlyExit)) {
      if (earlyExit) {
        return true;
      }
    }

    // inner boundary arc against the given arc
    // note: the arc radius is converted to degrees
    if (CircleCircleIntersector.intersectCircles(circle.getCenter(), clat0,
                                                 circle.getStartAngle(), circle.getArcAngle(), cd,
                                                 radius / radius2 * 57.29577951308232, arcW,
                                                 arcC, output, earlyExit)) {

      if (earlyExit) {
        return true;
      }
    }

    // Without an early hit this is true only when points were collected, so a null output gives
    // false.
    return output != null && output.getPointCount() > 0;
  }

}
