package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>Implementation of <code>ILin2DBinaryTopology</code> capable of handling only circle
 * shapes.
 * </p>
 * <p>The ellipsoid used to perform topological operations is set with the
 * {@link #setEllipsoid(com.luciad.geodesy.ILcdEllipsoid)} method.
 * </p>
 * <p>To handle floating-point precision inaccuracies, a relative and an absolute tolerance
 * are used for the intersection computations.</p>
 */
public class TLinEBTCircleWithCircle extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Reused output centres filled in by getRadius on each call, so one instance must not be shared
   * between threads.
   */
  private TLcdLonLatPoint center1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint center2 = new TLcdLonLatPoint();

  /**
   * Scratch point handed to the arc intersection routine so that no point is allocated per call.
   */
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();

  /**
   * Creates a new binary topology using the given ellipsoid for all calculations.
   *
   * @param aEllipsoid the ellipsoid model to assume that the earth has
   */
  TLinEBTCircleWithCircle(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a new binary topology using the given ellipsoid and tolerances.
   *
   * @param aEllipsoid         the ellipsoid to assume for all calculations
   * @param aRelativeTolerance the relative tolerance to use
   * @param aAbsoluteTolerance the absolute tolerance to use
   */
  public TLinEBTCircleWithCircle(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Verifies whether the two circles satisfy the specified topological relation,
   * i.e. whether they intersect, one contains the other, one lies within the other, or they overlap.
   *
   * @param aS1  the first shape
   * @param aS2  the second shape
   * @param aRel the topological relation to verify
   * @return whether the specified topological relation was verified or not; false for an unknown relation
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Also writes the centre of each circle into center1 and center2, which the distance below
    // depends on.
    double circleRadius1 = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS1, getEllipsoid(), center1);
    double circleRadius2 = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), center2);

    // Geodesic distance between the centres in metres; the checks below compare it against the
    // radii, e.g. r1 = 10 km and r2 = 3 km give containment for any d < 7 km.
    double d = getEllipsoid().geodesicDistance(center1, center2);

    switch (aRel) {
      case 1:
        // The circles intersect unless d > r1 + r2
        return d <= circleRadius1 + circleRadius2;
      // Strict comparison, so internally tangent circles (d equal to r1 - r2) do not count as
      // contained.
      case 17:
        // 1 contains 2 if d + r2 < r1
        return d < circleRadius1 - circleRadius2;
      case 33:
        // 1 within 2 if d + r1 < r2
        return d < circleRadius2 - circleRadius1;
      // Boundaries meet when the distance lies between the difference and the sum of the radii,
      // e.g. r1 = 5, r2 = 3 meet for 2 <= d <= 8.
      case 65:
        // the boundaries cross each other
        return d >= Math.abs(circleRadius2 - circleRadius1) && d <= circleRadius1 + circleRadius2;
      default:
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    double circleRadius1 = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS1, getEllipsoid(), center1);
    double circleRadius2 = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), center2);

    // A circle is given as a full 0 to 360 degree arc, with both axes equal to the radius and no
    // rotation, so the general arc routine does the work.
    return TLinEBTArcWithArc.computeIntersections(center1, circleRadius1, circleRadius1, 0, 0, 360, center2, circleRadius2, circleRadius2, 0, 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint, aPointListSFCT, aIntersectionTestOnly);

  }
}
