/*
 * Relates an arc band to an ellipse given as a Geometry2D, which supplies its own center, axes A
 * and B, and rotation. relate computes the band's four corner points and tests them with the
 * ellipse's contains2D, then checks the radial edges and the inner and outer arcs for crossings.
 * Codes 1, 17 and 33 reuse the code 65 answer through a recursive call. relateAndCollect hands the
 * whole search to EllipseContainmentRelation. Corner and work points are instance fields reused by
 * each call.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * The intersector of arc band - ellipse.
 */
class EllipseContainment extends AbstractIntersector {

  public EllipseContainment(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public EllipseContainment(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aShape1, ILcdShape aShape2, int aRelationCode) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand arc = (ILcdArcBand) aShape1;
    // The second operand must be a Geometry2D and the first an arc band; other types make these
    // casts throw ClassCastException.
    Geometry2D circle = (Geometry2D) aShape2;
    double azimuth = 90 - arc.getStartAngle();
    //Point corners
    getEllipsoid().pointAtDistance(arc.getCenter(), arc.getMinRadius(), azimuth, upperStart);
    getEllipsoid().pointAtDistance(arc.getCenter(), arc.getMaxRadius(), azimuth, upperEnd);
    // Azimuth of the far edge: a start angle of 30 and an arc angle of 45 give 90 - 30 - 45 = 15
    // degrees.
    azimuth = 90 - arc.getStartAngle() - arc.getArcAngle();
    getEllipsoid().pointAtDistance(arc.getCenter(), arc.getMinRadius(), azimuth, lowerStart);
    getEllipsoid().pointAtDistance(arc.getCenter(), arc.getMaxRadius(), azimuth, lowerEnd);

    boolean fu = circle.contains2D(upperStart);
    boolean tu = circle.contains2D(upperEnd);
    boolean fb = circle.contains2D(lowerStart);
    boolean tb = circle.contains2D(lowerEnd);
    boolean contains = fu && tu && fb && tb;
    boolean intersects = fu || tu || fb || tb;
    switch (aRelationCode) {
    case 65:
      //edge and curve crossing tests
      if (!contains && intersects) {
        return true;
      } else if (!EllipseRelation3.intersectsEllipse(upperStart, upperEnd, circle, getEllipsoid(), 65, getTolerance(), getMaxStep(), scratch)) {
        // If the start edge did not cross, the far edge from lowerStart to lowerEnd is tried next;
        // the empty branch lets control fall through to the arc tests.
        if (!EllipseRelation3.intersectsEllipse(lowerStart, lowerEnd, circle, getEllipsoid(), 65, getTolerance(), getMaxStep(), scratch)) {
        } else {
          return true;
        }
      } else {
        return true;
      }
      // Both arcs are tested against the whole ellipse, from 0 to 360 degrees, using the ellipse's
      // own axes and rotation, with the outer radius first.
      if (!EllipseEllipseUtil.intersectsArc(arc.getCenter(), arc.getMaxRadius(), arc.getMaxRadius(), 0, arc.getStartAngle(), arc.getArcAngle(), circle.getCenter(), circle.getA(), circle.getB(),
                                            circle.getRotAngle(), 0, 360, getEllipsoid(), getTolerance(), getMaxStep(), workPoints)) {
        if (!EllipseEllipseUtil.intersectsArc(arc.getCenter(), arc.getMinRadius(), arc.getMinRadius(), 0, arc.getStartAngle(), arc.getArcAngle(), circle.getCenter(), circle.getA(), circle.getB(),
                                              circle.getRotAngle(), 0, 360, getEllipsoid(), getTolerance(), getMaxStep(), workPoints)) {
          return false;
        } else {
          return true;
        }
      }
      return true;
    case 1:
      // Code 1 holds when a corner lies in the ellipse, the ellipse center lies in the band, or a
      // crossing exists.
      return intersects || arc.contains2D(circle.getCenter()) || relate(aShape1, aShape2, 65);
    case 17:
      // Code 17 requires the ellipse center to lie in the band, not every corner to lie in the
      // ellipse, and no crossing.
      return arc.contains2D(circle.getCenter()) && !contains && !relate(aShape1, aShape2, 65);
    case 33:
      return contains && !relate(aShape1, aShape2, 65);
    default:
      return false;
    }
  }

  /**
   * Passes the ellipse's center, axes and rotation with the full 0 to 360 range, so collection
   * covers the whole outline.
   */
  @Override
  public boolean relateAndCollect(ILcdShape aShape1, ILcdShape aShape2, PointBuffer aCollector, boolean aTerminateOnFirstIntersection) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand arc = (ILcdArcBand) aShape1;
    Geometry2D circle = (Geometry2D) aShape2;
    return EllipseContainmentRelation.testCircleEllipse(arc, circle.getCenter(), circle.getA(), circle.getB(), circle.getRotAngle(), 0, 360, getEllipsoid(), getTolerance(), getMaxStep(), workPoints, aCollector, aTerminateOnFirstIntersection);

  }

  private GeodesicPoint scratch = new GeodesicPoint();
  private GeodesicPoint upperStart = new GeodesicPoint(), //local temporary point
      upperEnd = new GeodesicPoint();
  private GeodesicPoint lowerStart = new GeodesicPoint(), //local temporary point
      lowerEnd = new GeodesicPoint();

  private GeodesicPoint[] workPoints = new GeodesicPoint[] {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
}
