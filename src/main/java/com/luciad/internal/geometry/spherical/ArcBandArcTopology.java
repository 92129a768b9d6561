package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Binary topology for a combination of ILcdArcBand and ILcdArc.
 */
class ArcBandArcTopology extends ALin2DBasicBinaryTopology {
  /**
   * Scratch points shared between calls, so one instance must not be used from several threads at
   * once.
   */
  private TLcdLonLatPoint tempPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint2 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoints[] = new TLcdLonLatPoint[]{new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(),
      new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};
  /**
   * Sphere radius used to turn the shapes' metric radii and axes into degrees.
   */
  private double radius = 1;

  ArcBandArcTopology(double aRadius) {
    radius = aRadius;
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  public double getRadius() {
    return radius;
  }

  private double absoluteError = 5;
  private double relativeError = 1.e-6;
  
  /**
   * Set and get the absolute value of the distance for which two points of a geometry are
   * considered to be the same.
   * By default the given absolute error is 5 m.
   * 
   * @param aAbsoluteError A new absolute error value. Must not be negative.
   */
  public final void setAbsoluteError(double aAbsoluteError) {
    absoluteError = aAbsoluteError;
  }

  /**
   * Returns the absolute value of the distance for which two points of a geometry are
   * considered to be the same.
   * By default the given absolute error is 5 m.
   */
  public final double getAbsoluteError() {
    return absoluteError;
  }

  /**
   * A relative error will be used to adjust the absolute error based on the size
   * of the geometry. Therefore it must be a percentage,
   * i.e. a value between 0.0 and 1.0.
   * By default the value is 0.000001.
   * 
   * @param aRelativeError A percentage value. Must not be negative and not be larger than 1.0
   */
  public final void setRelativeError(double aRelativeError) {
    relativeError = aRelativeError;
  }

  /**
   * Returns the percentage that is applied to the size of the geometry to manipulate the
   * absolute error.
   * By default the value is 0.000001.
   */
  public final double getRelativeError() {
    return relativeError;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    // Quick rejection: if the centers are farther apart than the band's outer radius plus the
    // arc's larger semi-axis, no relation holds.
    double r1 = arcband.getMaxRadius();
    double r2 = Math.max(arc.getA(), arc.getB());
    double d = TLcdSphereUtil.greatCircleDistance(arcband.getCenter(), arc.getCenter());
    // Converts the great-circle distance from degrees to the radius unit: degrees times pi/180
    // times the radius.
    d *= TLcdConstant.DEG2RAD*getRadius();

    if (d > r1 + r2) {
      return false;
    }

    // Degrees per unit of distance along a great circle, 180/pi divided by the radius. For radius
    // 6371100, that is about 9.0e-6 degrees per metre.
    double dist2degrees = TLcdConstant.RAD2DEG / getRadius();

    TLcdLonLatPoint p1 = new TLcdLonLatPoint();
    // Finds the arc's start and end points by walking from the center along the ellipse radius at
    // that angle. The angles are measured counter-clockwise from east, so the azimuth is 90 minus
    // the angle.
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());
    double azim = 90 - arc.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(arc.getCenter(), dist * dist2degrees, azim, p1);
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    azim = 90 - (arc.getStartAngle() + arc.getArcAngle());
    TLcdSphereUtil.greatCirclePointSFCT(arc.getCenter(), dist * dist2degrees, azim, p2);

    boolean cp1 = arcband.contains2D(p1);
    boolean cp2 = arcband.contains2D(p2);

    switch (aRel) {
      case 33:
        return false;
      case 1:
        // Code 1 holds when any endpoint lies in the band or the arc crosses its boundary.
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
      case 17:
        // Code 17 needs both endpoints inside the band and no boundary crossing.
        return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
      case 65:
        // Exactly one endpoint inside means the arc must cross the band boundary, so the costly
        // intersection is skipped.
        if ((cp1 && !cp2) || (!cp1 && cp2)) {
          return true;
        }
        return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    return computeArcBandIntersection(arcband, arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(), getRadius(), getRelativeError(), getAbsoluteError(),
                                      tempPoint1, tempPoint2, tempPoints, aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * Tests the arc against the band's four edges in order: start side, end side, outer arc, then
   * inner arc. With the test-only flag set, it returns at the first hit. Otherwise all
   * intersection points are appended to the list.
   */
  static boolean computeArcBandIntersection(ILcdArcBand aArcBand, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle,
                                            double aArcAngle, double aRadius, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2,
                                            ILcd2DEditablePoint[] aTempArray, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    boolean retVal;

    double dist2degrees = TLcdConstant.RAD2DEG / aRadius;

    double min_radius_degrees = aArcBand.getMinRadius() * dist2degrees;
    double max_radius_degrees = aArcBand.getMaxRadius() * dist2degrees;

    // arcband sides

    double azim = 90 - aArcBand.getStartAngle();
    // Each side is the radial segment from the inner radius to the outer radius at one bounding
    // angle.
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), min_radius_degrees, azim, aTempPoint1);
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), max_radius_degrees, azim, aTempPoint2);

    retVal = SphericalArcIntersector.intersectsArcGeometry(aTempPoint1, aTempPoint2, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle,
                                                         aRadius, aRelativeError, aAbsoluteError, aTempArray[0], aTempArray[1], aPointListSFCT, aIntersectionTestOnly);
    if (retVal && aIntersectionTestOnly) {
      return true;
    }

    azim = 90 - aArcBand.getStartAngle() - aArcBand.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), min_radius_degrees, azim, aTempPoint1);
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), max_radius_degrees, azim, aTempPoint2);

    retVal = SphericalArcIntersector.intersectsArcGeometry(aTempPoint1, aTempPoint2, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle,
                                                         aRadius, aRelativeError, aAbsoluteError, aTempArray[0], aTempArray[1], aPointListSFCT, aIntersectionTestOnly);
    if (retVal && aIntersectionTestOnly) {
      return true;
    }

    // arcband arcs

    ILcdPoint center = aArcBand.getCenter();
    double arc_angle = aArcBand.getArcAngle();
    double start_angle = aArcBand.getStartAngle();

    double max_radius = aArcBand.getMaxRadius();
    // The band's arcs are passed as ellipses with equal axes and zero rotation, so the ellipse
    // intersector handles them.
    retVal = CircleEllipseIntersector.computeArcIntersections(center, max_radius, max_radius, 0, start_angle, arc_angle,
                                      aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aRadius, aRelativeError, aAbsoluteError, aTempArray[0], aPointListSFCT, aIntersectionTestOnly);
    if (retVal && aIntersectionTestOnly) {
      return true;
    }
    
    double min_radius = aArcBand.getMinRadius();
    retVal = CircleEllipseIntersector.computeArcIntersections(center, min_radius, min_radius, 0, start_angle, arc_angle,
                                      aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aRadius, aRelativeError, aAbsoluteError, aTempArray[0], aPointListSFCT, aIntersectionTestOnly);
    if (retVal && aIntersectionTestOnly) {
      return true;
    }
    
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }
}
