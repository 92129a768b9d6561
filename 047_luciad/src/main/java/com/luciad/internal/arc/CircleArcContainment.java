/*
 * Decides how an arc band relates to a circle-like second shape on an ellipsoid, and collects the
 * points where they cross. relate finds the four corner points where the band's two radial edges
 * meet its inner and outer radii and tests them against the second shape. It then checks the
 * radial edges and the two arcs for crossings. Codes 1, 17 and 33 reuse the code 65 answer through
 * a recursive call. The corner points, center and work arrays are instance fields reused by every
 * call, so their values hold only during one call.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Intersection or containment routine for an arc band and a circle.
 */
class CircleArcContainment extends AbstractIntersector {

  public CircleArcContainment(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public CircleArcContainment(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  /**
   * Both operands are cast without checks, so the caller must pass an arc band first; a shape
   * whose bounds do not interact with the band fails every relation code.
   */
  @Override
  public boolean relate(ILcdShape aShape1, ILcdShape aShape2, int aRelationCode) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand primary = (ILcdArcBand) aShape1;
    ILcdShape circle = aShape2;
    // The center field is handed to getArcLength and is then read as the second shape's center in
    // every test below; the returned length serves as both semi-axes of that shape.
    double buffP = ShapeGeodesyUtil.getArcLength(circle, getEllipsoid(), center);
    // Each edge angle is turned into an azimuth as 90 minus the angle: a start angle of 30 gives
    // 60, and with an arc angle of 45 the far edge below gives 90 - 30 - 45 = 15.
    double azimuth = 90 - primary.getStartAngle();
    //Point corners
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMinRadius(), azimuth, upperStart);
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMaxRadius(), azimuth, upperEnd);
    azimuth = 90 - primary.getStartAngle() - primary.getArcAngle();
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMinRadius(), azimuth, lowerStart);
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMaxRadius(), azimuth, lowerEnd);

    boolean fu = circle.contains2D(upperStart);
    boolean tu = circle.contains2D(upperEnd);
    boolean fb = circle.contains2D(lowerStart);
    boolean tb = circle.contains2D(lowerEnd);
    // All four corners inside sets contains; any one inside sets intersects. When some but not all
    // corners are inside, a boundary must cross, and code 65 returns true at once.
    boolean contains = fu && tu && fb && tb;
    boolean intersects = fu || tu || fb || tb;
    switch (aRelationCode) {
    case 65:
      //edge and curve crossing tests
      if (!contains && intersects) {
        return true;
      } else if (!SegmentCircleRelation.intersectsByCode(upperStart, upperEnd, circle, center, buffP, getEllipsoid(), 65, getTolerance(), getMaxStep(), scratch)) {
        if (!SegmentCircleRelation.intersectsByCode(lowerStart, lowerEnd, circle, center, buffP, getEllipsoid(), 65, getTolerance(), getMaxStep(), scratch)) {
        } else {
          return true;
        }
      } else {
        return true;
      }
      // With no edge crossing, the outer arc at the maximum radius and then the inner arc at the
      // minimum radius are tested against the full 0 to 360 degree outline with equal axes; the
      // result is false only when neither arc meets it.
      if (!EllipseEllipseUtil.intersectsArc(primary.getCenter(), primary.getMaxRadius(), primary.getMaxRadius(), 0, primary.getStartAngle(), primary.getArcAngle() , center, buffP, buffP,
                                            0, 0, 360, getEllipsoid(), getTolerance(), getMaxStep(), workPoints)) {
        if (!EllipseEllipseUtil.intersectsArc(primary.getCenter(), primary.getMinRadius(), primary.getMinRadius(), 0, primary.getStartAngle(), primary.getArcAngle(), center, buffP, buffP,
                                              0, 0, 360, getEllipsoid(), getTolerance(), getMaxStep(), workPoints)) {
          return false;
        } else {
          return true;
        }
      }
      return true;
    case 1:
      // The recursive call recomputes the same corner points into the shared fields, so the local
      // flags above stay valid.
      return intersects || primary.contains2D(center) || relate(aShape1, aShape2, 65);
    case 17:
      return primary.contains2D(center) && !contains && !relate(aShape1, aShape2, 65);
    case 33:
      return contains && !relate(aShape1, aShape2, 65);
    default:
      return false;
    }
  }

  /**
   * Hands the whole crossing search to EllipseContainmentRelation after the same getArcLength call
   * as in relate; the result and the collected points are whatever that call yields.
   */
  @Override
  public boolean relateAndCollect(ILcdShape aShape1, ILcdShape aShape2, PointBuffer aCollector, boolean aTerminateOnFirstIntersection) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand primary = (ILcdArcBand) aShape1;
    double buffP = ShapeGeodesyUtil.getArcLength(aShape2, getEllipsoid(), center);
    return EllipseContainmentRelation.testCircleEllipse(primary, center, buffP, buffP, 0, 0, 360, getEllipsoid(), getTolerance(), getMaxStep(), workPoints, aCollector, aTerminateOnFirstIntersection);

  }

  private GeodesicPoint center = new GeodesicPoint(); //center of the related shape
  private GeodesicPoint scratch = new GeodesicPoint();
  /**
   * Upper points lie on the start-angle edge and lower points on the far edge, each pair running
   * from the minimum to the maximum radius.
   */
  private GeodesicPoint upperStart = new GeodesicPoint(),
      upperEnd = new GeodesicPoint(),
      lowerStart = new GeodesicPoint(),
      lowerEnd = new GeodesicPoint();
  private GeodesicPoint[] workPoints = new GeodesicPoint[] {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
}
