package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology between an arc (first shape) and a circle (second shape) on a sphere. pointBuffer is
 * shared scratch, so instances are not for concurrent use.
 */
class ArcCircleTopology extends ALin2DBasicBinaryTopology {
  private TLcdLonLatPoint pointBuffer = new TLcdLonLatPoint();

  private double radius = 1.0;

  ArcCircleTopology(double aRadius) {
    radius = aRadius;
  }

  /**
   * Sets the radius of the sphere.
   * @param aRadius the radius
   */
  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  /**
   * Returns the radius of the sphere.
   * @return the radius of the sphere.
   */
  public double getRadius() {
    return radius;
  }

  private double absoluteError = 5.0;
  private double relativeError = 1e-6;

  /**
   * Sets the absolute error for all spatial relation and intersection operations.
   * @param aAbsoluteError the absolute error.
   */
  public final void setAbsoluteError(double aAbsoluteError) {
    absoluteError = aAbsoluteError;
  }

  /**
   * Returns the absolute error for all spatial relation and intersection operations.
   * @return the absolute error.
   */
  public final double getAbsoluteError() {
    return absoluteError;
  }

  /**
   * Sets the relative error, relative to the radius, for all spatial relation and intersection
   * operations.
   * @param aRelativeError the relative error to the radius of the sphere.
   */
  public final void setRelativeError(double aRelativeError) {
    relativeError = aRelativeError;
  }

  /**
   * Returns the relative error, relative to the radius, for all spatial relation and intersection
   * operations.
   * @return the relative error to the radius of the sphere.
   */
  public final double getRelativeError() {
    return relativeError;
  }


  /////////////////////////////////////////////////////////////////////


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdArc arc = (ILcdArc) aS1;
    ILcdCircle circle = (ILcdCircle) aS2;

    // Evaluate some simple rules to determine enclosed by, encloses,...

    double r1 = Math.max(arc.getA(), arc.getB());
    double r2 = circle.getRadius();

    // Get the great circle distance from the arc's center to the circle's center:
    double d = TLcdSphereUtil.greatCircleDistance(arc.getCenter(), circle.getCenter());
    // convert to a distance along the sphere:
    d *= Math.toRadians(1) * getRadius();

    // Quick rejection: if the centres are farther apart than the two largest radii combined, no
    // point of the arc can lie inside the circle.
    if (d > r1 + r2) {
      // they don't touch or intersect:
      return false;
    }
    // If we're here, they might intersect or one encloses the other:

    double dist2degrees = Math.toDegrees(1) / getRadius();

    // Compute the position of the start of the arc from the values of startangle and rotangle and a and b.
    TLcdLonLatPoint p1 = new TLcdLonLatPoint();
    // Distance from the center of the arc to its start point:
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());
    // Convert the start angle to an azimuth:
    double azim = 90 - arc.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(arc.getCenter(), dist * dist2degrees, azim, p1);

    // Similarly for the second point of the arc:
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    azim = 90 - (arc.getStartAngle() + arc.getArcAngle());
    TLcdSphereUtil.greatCirclePointSFCT(arc.getCenter(), dist * dist2degrees, azim, p2);

    // Check whether the points are inside the circle:
    boolean cp1 = TLcdSphereUtil.circleContains2D(circle.getCenter(), circle.getRadius(), getRadius(), p1);
    boolean cp2 = TLcdSphereUtil.circleContains2D(circle.getCenter(), circle.getRadius(), getRadius(), p2);

    switch (aRel) {
    case 1:
      // Relation 1 also holds when the outlines cross, even if both endpoints lie outside.
      return cp1 || cp2 || checkTopology(aS1, aS2, 65);
    case 17:
      return false; // An arc never encloses a circle
    case 33:
      // Both endpoints lie inside and the outlines never cross, so the whole arc lies inside.
      return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
    case 65:
      // Exactly one endpoint is inside, which forces a crossing.
      if ((cp1 && !cp2) || (!cp1 && cp2)) return true;
      // Passes null as the point list because only a yes or no answer is wanted.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) return false;

    ILcdArc arc = (ILcdArc) aS1;
    ILcdCircle circle = (ILcdCircle) aS2;

    // The circle is passed as an unrotated full ellipse with a = b = radius and an arc from 0 to
    // 360.
    return CircleEllipseIntersector.computeArcIntersections(circle.getCenter(), circle.getRadius(), circle.getRadius(), 0, 0, 360,
                        arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(),
                        arc.getStartAngle(), arc.getArcAngle(),
                        getRadius(), getRelativeError(), getAbsoluteError(),
                        pointBuffer, aPointList, aIntersectionTestOnly);
  }

}
