package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology tests between two ellipses on an ellipsoid, each treated through its full 0 to 360
 * degree outline.
 */
class EllipseWithEllipseTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch point reused for intersection work, so one instance must not be used from two threads
   * at once.
   */
  private TLcdLonLatPoint tempPoint = new TLcdLonLatPoint();

  /**
   * Creates a new instance for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid
   */
  EllipseWithEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a new instance with the given ellipsoid and two tolerances.
   *
   * @param aEllipsoid         the ellipsoid.
   * @param aRelativeTolerance the relative tolerance between the linear intersection
   *                           calculation and the topology result.
   * @param aAbsoluteTolerance the absolute tolerance between the linear intersection
   *                           calculation and the topology result.
   */
  public EllipseWithEllipseTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * This method returns a point located on the given ellipse.
   *
   * @param aEllipse An ellipse.
   *
   * @return A point of the ellipse.
   */
  private ILcdPoint getEllipsePoint(ILcdEllipse aEllipse) {
    // A new point per call, so this result is never overwritten by later work in this object.
    ILcd2DEditablePoint result = new TLcdLonLatPoint();
    // Distance along the ellipse axis at angle 0, placed by geodesic at azimuth 90 minus the
    // rotation.
    double dist = TLcdCartesian.ellipticalDistance2D(aEllipse.getA(), aEllipse.getB(), 0.0);
    getEllipsoid().geodesicPointSFCT(aEllipse.getCenter(), dist, 90.0 - aEllipse.getRotAngle(), result);
    return result;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdEllipse ellipse1 = ((ILcdEllipse) aS1);
    ILcdEllipse ellipse2 = ((ILcdEllipse) aS2);
    double r1 = Math.max(ellipse1.getA(), ellipse1.getB());
    double r2 = Math.max(ellipse2.getA(), ellipse2.getB());
    // Bounding-circle reject: if the centres are farther apart than the sum of the larger
    // semi-axes, no relation can hold; e.g. radii 5 and 3 with d = 9 returns false.
    double d = getEllipsoid().geodesicDistance(ellipse1.getCenter(), ellipse2.getCenter());
    if (d > r1 + r2) {
      return false;
    }

    switch (aRel) {
      case 1:
        // One centre inside the other ellipse or a crossing outline counts as intersecting.
        return ((ellipse2.contains2D(ellipse1.getCenter())) ||
                (ellipse1.contains2D(ellipse2.getCenter())) ||
                checkTopology(aS1, aS2, 65));
      case 17:
        // One point of ellipse2 inside ellipse1 and no outline crossing means ellipse1 holds
        // ellipse2.
        return (ellipse1.contains2D(getEllipsePoint(ellipse2)) && !checkTopology(aS1, aS2, 65));
      case 33:
        // The mirror case: ellipse1 lies within ellipse2.
        return (ellipse2.contains2D(getEllipsePoint(ellipse1)) && !checkTopology(aS1, aS2, 65));
      case 65:
        return lineIntersectionSFCT(ellipse1, ellipse2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdEllipse ellipse1 = (ILcdEllipse) aS1;
    ILcdEllipse ellipse2 = (ILcdEllipse) aS2;
    // Both ellipses are passed as full arcs from 0 through 360 degrees.
    return TLinEBTArcWithArc.computeIntersections(ellipse1.getCenter(), ellipse1.getA(), ellipse1.getB(), ellipse1.getRotAngle(), 0.0, 360.0,
                                                  ellipse2.getCenter(), ellipse2.getA(), ellipse2.getB(), ellipse2.getRotAngle(), 0.0, 360.0,
                                                  getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                                  tempPoint, aPointListSFCT, aIntersectionTestOnly);
  }

}
