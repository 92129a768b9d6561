/*
 * Decides relations and finds intersection points between an ellipsoidal arc (first shape) and an
 * ellipse (second shape). checkTopology rejects pairs whose bounds or bounding discs cannot meet,
 * tests the arc's two end points for containment in the ellipse, and settles the rest with a
 * segmented arc-with-arc intersection test. lineIntersectionSFCT passes the ellipse, with its own
 * axes and rotation and a 0 to 360 degree sweep, together with the arc to the shared intersection
 * routine.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcEllipseTopology extends ALin2DEllipsoidalBinaryTopology {

  public ArcEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public ArcEllipseTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * tempPoint holds each arc end point in turn and is also lent to computeIntersections as
   * scratch; intersectionPoints is a four-point buffer handed to intersectsSegmented.
   */
  private TLcdLonLatPoint tempPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint[] intersectionPoints = new TLcdLonLatPoint[]{new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // max(a, b) bounds each ellipse's reach from its centre; e.g. arc axes 4000 and 1000, ellipse
    // axes 3000 and 2500, centres 7500 apart: 7500 > 7000 returns false.
    double r1 = Math.max(arc.getA(), arc.getB());
    double r2 = Math.max(ellipse.getA(), ellipse.getB());
    double d = getEllipsoid().geodesicDistance(arc.getCenter(), ellipse.getCenter());
    if (d > r1 + r2) {
      return false;
    }

    // The start and end point of the arc.
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());
    double azim = 90 - arc.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arc.getCenter(), dist, azim, tempPoint);
    boolean cp1 = ellipse.contains2D(tempPoint);
    new TLcdLonLatPoint();
    // For the end point the angle is start plus arc angle: start 30 and arc angle 90 give azimuth
    // 90 - 120 = -30, with the radius taken at 120 minus the rotation.
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    azim = 90 - (arc.getStartAngle() + arc.getArcAngle());
    getEllipsoid().geodesicPointSFCT(arc.getCenter(), dist, azim, tempPoint);
    boolean cp2 = ellipse.contains2D(tempPoint);

    switch (aRel) {
      case 1:
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
      case 17:
        return false;
      case 33:
        // Both end points must be inside and case 65 must find no crossing; the recursive call
        // overwrites tempPoint only after cp1 and cp2 are fixed.
        return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
      case 65:
        if (cp1 && !cp2 || !cp1 && cp2) {
          return true;
        }
        boolean intersects = false;
        // Reached when both end points are inside or both are outside, so any crossing lies in the
        // arc's interior; the ellipse enters as a full sweep from 0 to 360 degrees at its own
        // rotation.
        intersects = TLinEBTArcWithArc.intersectsSegmented(arc.getCenter(),
                                                           arc.getA(),
                                                           arc.getB(),
                                                           arc.getRotAngle(),
                                                           arc.getStartAngle(),
                                                           arc.getArcAngle(),
                                                           ellipse.getCenter(),
                                                           ellipse.getA(),
                                                           ellipse.getB(),
                                                           ellipse.getRotAngle(), 0, 360,
                                                           getEllipsoid(),
                                                           getRelativeTolerance(),
                                                           getAbsoluteTolerance(),
                                                           intersectionPoints);
        return intersects;
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // The argument order is the reverse of checkTopology, with the ellipse first and the arc
    // second; aIntersectionTestOnly is passed through unchanged.
    return TLinEBTArcWithArc.computeIntersections(ellipse.getCenter(),
                                                  ellipse.getA(),
                                                  ellipse.getB(),
                                                  ellipse.getRotAngle(), 0, 360,
                                                  arc.getCenter(),
                                                  arc.getA(),
                                                  arc.getB(),
                                                  arc.getRotAngle(),
                                                  arc.getStartAngle(),
                                                  arc.getArcAngle(),
                                                  getEllipsoid(),
                                                  getRelativeTolerance(),
                                                  getAbsoluteTolerance(),
                                                  tempPoint, aPointList, aIntersectionTestOnly);
  }
}
