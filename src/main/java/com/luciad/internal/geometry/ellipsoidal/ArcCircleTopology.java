/*
 * Decides relations and finds intersection points between an ellipsoidal arc (first shape) and a
 * circle (second shape). checkTopology first rejects pairs whose bounds or bounding discs cannot
 * meet. It then tests the arc's two end points for containment in the circle and settles the
 * remaining cases with a segmented arc-with-arc intersection test. lineIntersectionSFCT treats the
 * circle as a full 360 degree arc with equal axes and hands both shapes to the shared intersection
 * routine, with scratch points kept in fields across calls.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcCircleTopology extends ALin2DEllipsoidalBinaryTopology {

  public ArcCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public ArcCircleTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  private TLcdLonLatPoint centerPoint = new TLcdLonLatPoint(),
      tempPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint[] intersectionPoints = new TLcdLonLatPoint[]{new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    ILcdShape circle = aS2;

    // Each shape lies within its bounding radius of its centre, so centres farther apart than r1 +
    // r2 cannot meet; e.g. a = 5000, b = 3000, r2 = 2000 and d = 8000 gives 8000 > 7000, so false.
    double r1 = Math.max(arc.getA(), arc.getB());
    double r2 = EllipsoidalShapeUtil.getCircleCenterAndRadius(circle, getEllipsoid(), centerPoint);
    double d = getEllipsoid().geodesicDistance(arc.getCenter(), centerPoint);
    if (d > r1 + r2) {
      return false;
    }

    // The start and end point of the arc.
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());
    // Angles become azimuths by 90 - angle, so a start angle of 30 gives azimuth 60; the distance
    // is the arc ellipse's radius at the angle measured from its rotation.
    double azim = 90 - arc.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arc.getCenter(), dist, azim, tempPoint);
    boolean cp1 = circle.contains2D(tempPoint);
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    azim = 90 - (arc.getStartAngle() + arc.getArcAngle());
    getEllipsoid().geodesicPointSFCT(arc.getCenter(), dist, azim, tempPoint);
    boolean cp2 = circle.contains2D(tempPoint);

    switch (aRel) {
      case 1:
        // The recursive call overwrites centerPoint and tempPoint, but cp1 and cp2 are already
        // computed and nothing afterwards reads those fields.
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
      case 17:
        return false;
      case 33:
        return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
      case 65:
        // Exactly one end point inside means the arc runs from inside to outside; otherwise the
        // circle is passed as an arc of radius r2 on both axes, rotation 0, sweeping 0 to 360.
        if (cp1 && !cp2 || !cp1 && cp2) {
          return true;
        }
        boolean intersects = false;
        intersects = TLinEBTArcWithArc.intersectsSegmented(arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(), centerPoint, r2, r2, 0, 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), intersectionPoints);
        return intersects;
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointList,
                                      boolean aIntersectionTestOnly) {

    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), centerPoint);

    return TLinEBTArcWithArc.computeIntersections(centerPoint, circleRadius, circleRadius, 0, 0, 360, arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(), getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint, aPointList, aIntersectionTestOnly);
  }
}
