package com.luciad.internal.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

/**
 * Support for an {@link ILcdCurve}, constructed from a {@link ILcdPointList}.
 * <p/>
 * It doesn't support most of the methods from {@link ILcdShape}.
 */
public class TLinPointListCurveSupport implements ILcdCurve {

  private final ILcdPointList pointList;
  private final String interpolationType;
  /**
   * When true, a closing segment from the last point back to the first is part of the curve.
   */
  private final boolean ring; // defines if the curve is open, or a ring
  private final boolean hasHeight; // defines if the point list has height, used for the results of computePointSFCT
  /**
   * Chooses between interpolated Z and segment start Z in computePointSFCT.
   */
  private final CurveCalculator calculator;

  private TLinPointListCurveSupport(ILcdPointList aPointList, CurveCalculator aCalculator, String aInterpolationType, boolean aIsRing, boolean aHasHeight) {
    pointList = aPointList;
    calculator = aCalculator;
    interpolationType = aInterpolationType;
    ring = aIsRing;
    hasHeight = aHasHeight;
  }

  /**
   * Creates an ILcdCurveSupport, interpolating geodesically.
   * @param aPointList the pointlist that specifies the curve
   * @param aEllipsoid the ellipsoid to use for geodesic calculations
   * @param aIsRing is this is a ring (closed curve) or open curve
   * @param aHasHeight does this curve have height
   * @return the resulting CurveSupport
   */
  public static TLinPointListCurveSupport createGeodesicSupport(ILcdPointList aPointList, ILcdEllipsoid aEllipsoid, boolean aIsRing, boolean aHasHeight) {
    return new TLinPointListCurveSupport(aPointList, new EllipsoidGeodesicCalculator(aEllipsoid), "geodesic", aIsRing, aHasHeight);
  }

  /**
   * Creates an ILcdCurveSupport, interpolating geodesically using a spherical calculation scheme.
   * @param aPointList the pointlist that specifies the curve
   * @param aIsRing is this is a ring (closed curve) or open curve
   * @param aHasHeight does this curve have height
   * @return the resulting CurveSupport
   */
  public static TLinPointListCurveSupport createGeodesicSphericalSupport(ILcdPointList aPointList, boolean aIsRing, boolean aHasHeight) {
    return new TLinPointListCurveSupport(aPointList, new SphereGeodesicCalculator(), "geodesic", aIsRing, aHasHeight);
  }

  /**
   * Creates an ILcdCurveSupport, interpolating linearly, returning lengths in meters
   * @param aPointList the pointlist that specifies the curve
   * @param aEllipsoid the ellipsoid to use for distance calculations, determines the unit of measure of the length
   * @param aIsRing is this is a ring (closed curve) or open curve
   * @param aHasHeight does this curve have height
   * @return the resulting CurveSupport
   */
  public static TLinPointListCurveSupport createLinearGeodeticSupport(final ILcdPointList aPointList, final ILcdEllipsoid aEllipsoid, final boolean aIsRing, boolean aHasHeight) {
    return new TLinPointListCurveSupport(aPointList, new LinearCalculator(), "linear", aIsRing, aHasHeight) {
      @Override
      public double getLength2D(double aParam1, double aParam2) {
        // Lengths are measured on the ellipsoid. Point placement still uses the cartesian
        // distances of LinearCalculator, so parameters are spread by coordinate distance.
        return TLinEllipsoidLinearInterpolationUtil.getLength2D(aParam1, aParam2, aEllipsoid, aPointList, aIsRing);
      }
    };
  }

  /**
   * Creates an ILcdCurveSupport, interpolating using rhumblines.
   * @param aPointList the pointlist that specifies the curve
   * @param aEllipsoid the ellipsoid to use for rhumbline calculations
   * @param aIsRing is this is a ring (closed curve) or open curve
   * @param aHasHeight does this curve have height
   * @return the resulting CurveSupport
   */
  public static TLinPointListCurveSupport createRhumbSupport(ILcdPointList aPointList, ILcdEllipsoid aEllipsoid, boolean aIsRing, boolean aHasHeight) {
    return new TLinPointListCurveSupport(aPointList, new EllipsoidRhumbCalculator(aEllipsoid), "rhumb", aIsRing, aHasHeight);
  }

  /**
   * Creates an ILcdCurveSupport, interpolating using rhumblines using a spherical calculation scheme.
   *
   * @param aPointList the pointlist that specifies the curve
   * @param aIsRing    is this is a ring (closed curve) or open curve
   * @param aHasHeight does this curve have height
   * @return the resulting CurveSupport
   */
  public static TLinPointListCurveSupport createRhumbSphericalSupport(ILcdPointList aPointList, boolean aIsRing, boolean aHasHeight) {
    return new TLinPointListCurveSupport(aPointList, new SphereRhumbCalculator(), "rhumb", aIsRing, aHasHeight);
  }

  /**
   * Creates an ILcdCurveSupport, interpolating linearly, returning lengths as 2D cartesian distances
   * @param aPointList the pointlist that specifies the curve
   * @param aIsRing is this is a ring (closed curve) or open curve
   * @param aHasHeight does this curve have height
   * @return the resulting CurveSupport
   */
  public static TLinPointListCurveSupport createCartesianSupport(ILcdPointList aPointList, boolean aIsRing, boolean aHasHeight) {
    return new TLinPointListCurveSupport(aPointList, new CartesianCalculator(), "linear", aIsRing, aHasHeight);
  }

  private interface CurveCalculator {
    /**
     * Computes the forward azimuth at aP1, relative to aP2.
     *
     * @param aP1 The base point for the operation.
     * @param aP2 The other point for the operation.
     *
     * @return The forward azimuth at aP1, relative to aP2, in radians.
     */
    double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2);


    /**
     * Returns the 2-dimensional, non-negative distance between two points.
     *
     * @param aP1 Point for measurement calculation.
     * @param aP2 Point for measurement calculation.
     *
     * @return The 2-dimensional distance between the two given points.
     */
    double distance2D(ILcdPoint aP1, ILcdPoint aP2);

    boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aA, ILcdPoint aB);

    /**
     * Computes the coordinates of a point on the line segment given by aP1 and aP2.
     *
     * @param aP1                 start point of the sub-segment
     * @param aP2                 end point of the sub-segment
     * @param aFraction           the fraction (from 0 to 1) of the line between both points where the point will be computed
     * @param aPointSFCT          (output)
     */
    void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT);
  }

  private static class EllipsoidGeodesicCalculator implements CurveCalculator {
    private final ILcdEllipsoid fEllipsoid;

    private EllipsoidGeodesicCalculator(ILcdEllipsoid aEllipsoid) {
      fEllipsoid = aEllipsoid;
    }

    @Override
    public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
      return fEllipsoid.forwardAzimuth2D(aP1, aP2);
    }

    @Override
    public double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
      return fEllipsoid.geodesicDistance(aP1, aP2);
    }

    /**
     * Computes the coordinates of a point on the line segment given by aP1 and aP2.
     *
     * @param aP1        start point of the sub-segment
     * @param aP2        end point of the sub-segment
     * @param aFraction  the fraction (from 0 to 1) of the line between both points where the point will be computed
     * @param aPointSFCT (output) the resulting point
     */
    @Override
    public void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT) {
      fEllipsoid.geodesicPointSFCT(aP1, aP2, aFraction, aPointSFCT);
    }

    @Override
    public boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aA, ILcdPoint aB) {
      // The query segment is passed first to the calculator but second to the ellipsoid, hence the
      // swapped arguments.
      return fEllipsoid.intersects2DLS(aA, aB, aP1, aP2);
    }
  }

  private static class SphereGeodesicCalculator implements CurveCalculator {
    @Override
    public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
      return TLcdSphereUtil.forwardAzimuth2D(aP1, aP2);
    }

    @Override
    public double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
      // The great-circle result is scaled by EARTH_RADIUS and by pi/180 to give the distance used for
      // lengths.
      return TLcdSphereUtil.greatCircleDistance(aP1, aP2) * TLcdConstant.EARTH_RADIUS * TLcdConstant.DEG2RAD;
    }

    /**
     * Computes the coordinates of a point on the line segment given by aP1 and aP2.
     *
     * @param aP1        start point of the sub-segment
     * @param aP2        end point of the sub-segment
     * @param aFraction  the fraction (from 0 to 1) of the line between both points where the point will be computed
     * @param aPointSFCT (output) the resulting point
     */
    @Override
    public void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT) {
      TLcdSphereUtil.greatCirclePointSFCT(aP1, aP2, aFraction, aPointSFCT);
    }

    @Override
    public boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aA, ILcdPoint aB) {
      return TLcdSphereUtil.intersects2DLS(aA, aB, aP1, aP2);
    }
  }

  private static class SphereRhumbCalculator implements CurveCalculator {
    @Override
    public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
      // The rhumbline azimuth is multiplied by pi/180 because the interface returns radians.
      return TLcdSphereRhumblineUtil.rhumblineAzimuth2D(aP1, aP2) * TLcdConstant.DEG2RAD;
    }

    @Override
    public double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
      return TLcdSphereRhumblineUtil.rhumblineDistance(aP1, aP2, TLcdConstant.EARTH_RADIUS);
    }

    @Override
    public void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction,
                                  ILcd3DEditablePoint aPointSFCT) {
      TLcdSphereRhumblineUtil.rhumblinePointSFCT(aP1, aP2, aFraction, aPointSFCT);
    }

    @Override
    public boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aA, ILcdPoint aB) {
      return TLcdSphereRhumblineUtil.intersects2DLS(aA, aB, aP1, aP2);
    }
  }


  private static class EllipsoidRhumbCalculator implements CurveCalculator {
    private final ILcdEllipsoid fEllipsoid;

    private EllipsoidRhumbCalculator(ILcdEllipsoid aEllipsoid) {
      fEllipsoid = aEllipsoid;
    }

    @Override
    public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
      // The rhumbline azimuth is multiplied by pi/180 because the interface returns radians.
      return TLcdConstant.DEG2RAD * fEllipsoid.rhumblineAzimuth2D(aP1, aP2);
    }

    @Override
    public double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
      return fEllipsoid.rhumblineDistance(aP1, aP2);
    }

    @Override
    public void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT) {
      final double distance = fEllipsoid.rhumblineDistance(aP1, aP2);
      // The point is placed from aP1 along the rhumbline azimuth, at the given fraction of the
      // full rhumbline distance.
      fEllipsoid.rhumblinePointSFCT(aP1, aFraction * distance, fEllipsoid.rhumblineAzimuth2D(aP1, aP2), aPointSFCT);
    }

    @Override
    public boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aA, ILcdPoint aB) {
      return TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(fEllipsoid, aP1, aP2, aA, aB);
    }
  }

  private static class LinearCalculator implements CurveCalculator {
    @Override
    public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
      return TLinEllipsoidLinearInterpolationUtil.forwardAzimuth2D(aP1, aP2);
    }

    @Override
    public double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
      return TLinEllipsoidLinearInterpolationUtil.cartesianDistance2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
    }

    /**
     * Computes the coordinates of a point on the line segment given by aP1 and aP2.
     *
     * @param aP1        start point of the sub-segment
     * @param aP2        end point of the sub-segment
     * @param aFraction  the fraction (from 0 to 1) of the line between both points where the point will be computed
     * @param aPointSFCT (output) the resulting point
     */
    @Override
    public void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT) {
      double dx = aP2.getX() - aP1.getX();
      // The x step is taken the short way round. For example, going from 170 to -170 gives dx =
      // -340, which becomes 20, so the point passes through 180 instead of crossing the whole map.
      if (dx > 180.0) {
        dx -= 360.0;
      } else if (dx < -180.0) {
        dx = 360.0 + dx;
      }
      aPointSFCT.move2D(aP1.getX() + aFraction * dx,
                        aP1.getY() + aFraction * (aP2.getY() - aP1.getY()));
    }

    @Override
    public boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
      double p1x = aP1.getX();
      double p2x = aP2.getX();
      double p3x = aP3.getX();
      double p4x = aP4.getX();

      // A segment whose x values are more than 180 apart is taken to cross the antimeridian the
      // short way round. Its x values are shifted by 360 so that the cartesian test sees one
      // continuous segment.
      boolean twister12 = Math.abs(p1x - p2x) > 180.0;
      boolean twister34 = Math.abs(p3x - p4x) > 180.0;
      if (twister12) {
        // When both segments cross, the lower x of each is raised by 360. Both then lie in the
        // same continuous range past 180 and can be tested once. For example, 170 to -170 becomes
        // 170 to 190.
        if (twister34) {
          if (p1x < p2x) {
            p1x += 360;
          } else {
            p2x += 360;
          }
          if (p3x < p4x) {
            p3x += 360;
          } else {
            p4x += 360;
          }
          return TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                              p2x, aP2.getY(),
                                              p3x, aP3.getY(),
                                              p4x, aP4.getY());
        } else {
          // When only one segment crosses, it is unwrapped once to each side, because the other
          // segment may sit near either +180 or -180. A hit on either copy counts.
          if (p1x < p2x) {
            return TLcdCartesian.intersects2DLS(p1x + 360, aP1.getY(),
                                                p2x, aP2.getY(),
                                                p3x, aP3.getY(),
                                                p4x, aP4.getY()) ||
                   TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                                p2x - 360, aP2.getY(),
                                                p3x, aP3.getY(),
                                                p4x, aP4.getY());
          } else {
            return TLcdCartesian.intersects2DLS(p1x - 360, aP1.getY(),
                                                p2x, aP2.getY(),
                                                p3x, aP3.getY(),
                                                p4x, aP4.getY()) ||
                   TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                                p2x + 360, aP2.getY(),
                                                p3x, aP3.getY(),
                                                p4x, aP4.getY());
          }
        }
      } else if (twister34) {
        if (p3x < p4x) {
          return TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                              p2x, aP2.getY(),
                                              p3x + 360, aP3.getY(),
                                              p4x, aP4.getY()) ||
                 TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                              p2x, aP2.getY(),
                                              p3x, aP3.getY(),
                                              p4x - 360, aP4.getY());
        } else {
          return TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                              p2x, aP2.getY(),
                                              p3x - 360, aP3.getY(),
                                              p4x, aP4.getY()) ||
                 TLcdCartesian.intersects2DLS(p1x, aP1.getY(),
                                              p2x, aP2.getY(),
                                              p3x, aP3.getY(),
                                              p4x + 360, aP4.getY());
        }
      } else {
        return TLcdCartesian.intersects2DLS(aP1, aP2, aP3, aP4);
      }
    }
  }

  private static class CartesianCalculator implements CurveCalculator {
    @Override
    public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
      return TLcdCartesian.forwardAzimuth2D(aP1, aP2);
    }

    @Override
    public double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
      return TLcdCartesian.distance2D(aP1, aP2);
    }

    /**
     * Computes the coordinates of a point on the line segment given by aP1 and aP2.
     *
     * @param aP1        start point of the sub-segment
     * @param aP2        end point of the sub-segment
     * @param aFraction  the fraction (from 0 to 1) of the line between both points where the point will be computed
     * @param aPointSFCT (output) the resulting point
     */
    @Override
    public void pointAlongSegment(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT) {
      aPointSFCT.move2D(aP1.getX() + aFraction * (aP2.getX() - aP1.getX()),
                        aP1.getY() + aFraction * (aP2.getY() - aP1.getY()));
    }

    @Override
    public boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aA, ILcdPoint aB) {
      return TLcdCartesian.intersects2DLS(aA, aB, aP1, aP2);
    }
  }

  /*************************** HELPER METHODS ******************************/

  private int getPointCount() {
    // A ring gets one extra point so that the closing segment back to the first point is walked
    // like any other. For example, 4 stored points give a count of 5, and index 4 wraps to point
    // 0. With fewer than 2 points nothing is added, so a single point never becomes a zero-length
    // segment.
    if (ring && pointList.getPointCount() >= 2) {
      // Add an additional point, to make the last segment connect back to the start of the ring.
      return pointList.getPointCount() + 1;
    } else {
      return pointList.getPointCount();
    }
  }

  private ILcdPoint getPoint(int aIndex) {
    return pointList.getPoint(wrapIndex(aIndex));
  }

  private int wrapIndex(int aIndex) {
    // The count is added before the modulo so that -1 maps to the last point. This only holds for
    // indices of at least minus the point count. An empty list divides by zero here, so callers
    // must check the count first.
    return (aIndex + pointList.getPointCount()) % pointList.getPointCount();
  }

  private ILcdPoint findNextDistinctPoint(int aIndex) {
    // For a ring the search goes all the way round and stops back at aIndex. For an open curve the
    // end index wraps to 0, so the search stops before revisiting the first point.
    return findDistinctPoint(aIndex, 1, ring ? aIndex : getPointCount());
  }

  private ILcdPoint findPreviousDistinctPoint(int aIndex) {
    // For an open curve, -1 wraps to the last point, so the backward search covers every other
    // point down to index 0. It returns null when all of them coincide with the reference point.
    return findDistinctPoint(aIndex, -1, ring ? aIndex : -1);
  }

  private ILcdPoint findDistinctPoint(int aReferenceIndex, int aIncrement, int aEndIndex) {
    ILcdPoint referencePoint = getPoint(aReferenceIndex);
    aEndIndex = wrapIndex(aEndIndex);
    int idx = wrapIndex(aReferenceIndex + aIncrement);
    while (idx != aEndIndex) {
      ILcdPoint next = getPoint(idx);
      if (!TLinPointListCurveSupport.samePosition(referencePoint, next)) {
        return next;
      }
      idx = wrapIndex(idx + aIncrement);
    }
    return null;
  }

  private static boolean samePosition(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    // Points count as the same when X, Y and Z each differ by at most 1e-10. Repeated vertices are
    // skipped this way, so they give no degenerate tangent.
    if (Math.abs(aPoint1.getX() - aPoint2.getX()) > 1e-10) {
      return false;
    }
    if (Math.abs(aPoint1.getY() - aPoint2.getY()) > 1e-10) {
      return false;
    }
    if (Math.abs(aPoint1.getZ() - aPoint2.getZ()) > 1e-10) {
      return false;
    }
    return true;
  }

  /*************************** IMPLEMENTATION OF ILcdCurve ******************************/

  @Override
  public ILcdPoint getStartPoint() {
    int count = getPointCount();
    return count == 0 ? null : getPoint(0);
  }

  @Override
  public ILcdPoint getEndPoint() {
    int count = getPointCount();
    return count == 0 ? null : getPoint(count - 1);
  }

  @Override
  public double getStartTangent2D() {
    int count = getPointCount();
    if (count < 2) {
      return 0;
    }
    ILcdPoint point = getPoint(0);
    ILcdPoint nextPoint = findNextDistinctPoint(0);
    if (nextPoint == null) { // No next point, a tangent can't be found
      return 0;
    }
    // The azimuth in radians is converted to degrees. Subtracting it from 90 turns an azimuth
    // measured clockwise from north into an angle measured counterclockwise from east. For
    // example, heading north (0) gives 90.
    double azimuth = TLcdConstant.RAD2DEG * calculator.forwardAzimuth2D(point, nextPoint);
    return 90.0 - azimuth;
  }

  @Override
  public double getEndTangent2D() {
    int count = getPointCount();
    if (count < 2) {
      return 0;
    }
    if (ring) {
      // A ring ends at its start point, so both ends share the tangent of the first segment.
      return getStartTangent2D();
    } else {
      ILcdPoint point = getPoint(count - 1);
      ILcdPoint prevPoint = findPreviousDistinctPoint(count - 1);
      if (prevPoint == null) { // No previous point, a tangent can't be found
        return 0;
      }
      // This azimuth points backwards, toward the previous point, so 180 is subtracted to face
      // along the curve. For example, a previous point due south gives 180 - 180 = 0, which
      // becomes 90 (north).
      double azimuth = TLcdConstant.RAD2DEG * calculator.forwardAzimuth2D(point, prevPoint) - 180;
      return 90.0 - azimuth;
    }
  }

  @Override
  public double getTangent2D(double aParam) {
    int count = getPointCount();
    if (count < 2) {
      return 0;
    }
    if (aParam <= 0) {
      return getStartTangent2D();
    } else if (aParam >= 1) {
      return getEndTangent2D();
    }
    // The clone is only an output buffer. It gives the computed point the same type as the curve's
    // points.
    ILcd3DEditablePoint point = getPoint(0).cloneAs3DEditablePoint();
    // Compute the point on the curve, and find to which segment that point belongs
    int nextIndex = computePointAndNextIndexSFCT(aParam, point);
    // Get the next/previous points to use for determining the tangent
    ILcdPoint nextPoint = findNextDistinctPoint(nextIndex - 1);
    ILcdPoint prevPoint = findPreviousDistinctPoint(nextIndex);
    if (nextPoint == null && prevPoint == null) {
      return 0;
    }
    // Use the farthest of both points to determine the tangent
    double sqdNext = nextPoint == null ? 0 : TLcdCartesian.squaredDistance2D(point, nextPoint);
    double sqdPrev = prevPoint == null ? 0 : TLcdCartesian.squaredDistance2D(point, prevPoint);
    if (sqdPrev > sqdNext) {
      double azimuth = TLcdConstant.RAD2DEG * calculator.forwardAzimuth2D(point, prevPoint) - 180;
      return 90.0 - azimuth;
    } else {
      double azimuth = TLcdConstant.RAD2DEG * calculator.forwardAzimuth2D(point, nextPoint);
      return 90.0 - azimuth;
    }
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    double totLength = computeTotalLength();
    // The parameter is taken as a fraction of the total length. If aParam1 is greater, the length
    // wraps past the end: for example, 0.8 to 0.2 gives 0.4 times the total.
    if (aParam1 > aParam2) {
      // Wrap around the end of the curve
      return (1 - aParam1 + aParam2) * totLength;
    } else if (aParam1 == aParam2) {
      return 0.0;
    } else {
      return (aParam2 - aParam1) * totLength;
    }
  }

  private double computeTotalLength() {
    double length = 0.0;
    // For a ring the extra closing point makes this include the segment back to the start.
    for (int i = 0; i < getPointCount() - 1; i++) {
      length += calculator.distance2D(getPoint(i), getPoint(i + 1));
    }
    return length;
  }

  @Override
  public String getInterpolation() {
    return interpolationType;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    computePointAndNextIndexSFCT(aParam, aPointSFCT);
  }

  /**
   * Computes the point of this curve at a certain parameter, and returns the index of the next
   * point in the point list that is part of the curve.
   *
   * @param aParam       the parameter along the curve
   * @param aPointSFCT   (output)
   * @return the index of the next point
   */
  private int computePointAndNextIndexSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    // An empty list gives -1 segments and returns -1 without touching the output point. A single
    // point gives 0 segments and always yields that point.
    int segments = getPointCount() - 1;
    if (segments == 0) {
      aPointSFCT.move3D(getStartPoint());
      return 0;
    } else if (segments > 0) {
      if (aParam == 0.0) {
        aPointSFCT.move3D(getStartPoint());
        // The returned index is the end of the segment holding the point, which getTangent2D
        // relies on. At parameter 1 a ring returns 1 because its end coincides with the start.
        return segments > 1 ? 1 : 0;
      } else if (aParam == 1.0) {
        aPointSFCT.move3D(getEndPoint());
        return ring ? 1 : 0;
      } else {
        double totLength = computeTotalLength();
        double paramDistance = aParam * totLength;
        double length = 0.0;
        for (int i = 0; i < segments; i++) {
          ILcdPoint p1 = getPoint(i);
          ILcdPoint p2 = getPoint(i + 1);
          double currLength = calculator.distance2D(p1, p2);
          // Zero-length segments are skipped so the fraction below never divides by zero. When the
          // whole curve has zero length, the first segment is taken with fraction 0.
          if ((currLength > 0 || totLength <= 0) && length + currLength >= paramDistance) {
            double fraction = totLength > 0 ? (paramDistance - length) / currLength : 0;
            calculator.pointAlongSegment(p1, p2, fraction, aPointSFCT);
            // Height is interpolated with the same fraction as the position. Without height, the
            // start Z of the segment is kept so the output Z is still defined.
            if (hasHeight) {
              aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), (p1.getZ() + (fraction * (p2.getZ() - p1.getZ()))));
            } else {
              aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), p1.getZ());
            }
            return i + 1;
          }
          length += currLength;
        }
        // This is only reached when rounding leaves paramDistance just past the summed length. The
        // output point is then left as the caller passed it.
        return ring ? 1 : 0;
      }
    } else {
      return -1;
    }
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    int count = 0;
    for (int i = 0; i < getPointCount() - 1; i++) {
      ILcdPoint segmentStart = getPoint(i);
      ILcdPoint segmentEnd = getPoint(i + 1);
      if (calculator.intersects2DLS(aP1, aP2, segmentStart, segmentEnd)) {
        count++;
      }
    }
    return count;
  }

  /*************************** IMPLEMENTATION OF ILcdShape ******************************/

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // Only the curve methods are supported; every ILcdShape call fails with an
    // IllegalStateException.
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public ILcdPoint getFocusPoint() {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public ILcdBounds getBounds() {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public Object clone() {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }
}
