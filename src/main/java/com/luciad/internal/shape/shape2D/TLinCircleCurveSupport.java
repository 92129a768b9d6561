package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geodesy.TLinEllipsoidDistanceUtil;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * <p>Utility class around {@link TLinEllipsoidDistanceUtil} to work with {@link ILcdCircle Circles}.</p>
 */
public class TLinCircleCurveSupport {

  private final ILcdCircle fCircle;
  private final ILcdEllipsoid fEllipsoid;
  private TLinEllipsoidDistanceUtil distanceUtil;

  public TLinCircleCurveSupport(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid) {
    fCircle = aCircle;
    fEllipsoid = aEllipsoid;
  }

  private TLinEllipsoidDistanceUtil getDistanceUtil() {
    if (distanceUtil == null) {
      // Built lazily on first use, so later changes to the circle's center or radius are not
      // picked up.
      distanceUtil = new TLinEllipsoidDistanceUtil(
          fCircle.getCenter(),
          fCircle.getRadius(),
          fCircle.getRadius(),
          0,
          0,
          360,
          fEllipsoid
      );
    }
    return distanceUtil;
  }

  public ILcdPoint getStartPoint() {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT(0.0, point);

    return point;
  }

  public ILcdPoint getEndPoint() {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT(1.0, point);

    return point;
  }

  public double getStartTangent2D() {
    // A constant 90 is returned regardless of the circle.
    return 90;
  }

  public double getEndTangent2D() {
    return 90;
  }

  /**
   * Returns the direction of the circle at the given parameter; the circle starts at angle 0, as in
   * {@link #computePointSFCT(double, ILcd3DEditablePoint)}.
   */
  public double getTangent2D(double aParam) {
    return TLinEllipsoidCircleUtil.getTangent2D(fCircle, fEllipsoid, 0, aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    // Parameters run from 0 to 1 around the circle; when aParam1 > aParam2 the length wraps past
    // the start. Example: 0.75 to 0.25 gives 0.5 of the total.
    double totalLength = getDistanceUtil().getTotalLength2D();
    if (aParam1 > aParam2) {
      return ((1 - aParam1 + aParam2) * totalLength);
    } else if (aParam1 == aParam2) {
      return 0.0;
    } else {
      return ((aParam2 - aParam1) * totalLength);
    }
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinEllipsoidCircleUtil.computePointSFCT(fEllipsoid, fCircle.getCenter(), fCircle.getRadius(), 0, aParam, aPointSFCT);
  }

  public String getInterpolation() {
    return "circleCenterPointWithRadius";
  }

  /**
   * Checks how often the given segment crosses the circle.
   *
   * @param aP1 start point
   * @param aP2 end point
   *
   * @return the number of intersections between the given segment and this circle
   */
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinEllipsoidCircleUtil.getLineSegmentIntersectionCount(fEllipsoid, fCircle.getCenter(), fCircle.getRadius(), aP1, aP2);
  }
}
