package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Base implementation for 3D polylines that have a point list and an ellipsoid.
 * The 2D part of the lines are computed geodesically (e.g. with great circles)
 * and the z component is linearly interpolated with respect to the path length
 * on the shortcut of the two points (or for polygons, closing the last point to
 * the first).
 */
abstract class ALinGeodeticLinearPolyline extends ALin3DEditableLinearLonLatPolypoint implements ILcdCurve {

  private ILcdEllipsoid fEllipsoid;

  public ALinGeodeticLinearPolyline() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALinGeodeticLinearPolyline(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Tells the curve support whether the last point connects back to the first.
   */
  abstract boolean isRing();

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Cached results and bounds depend on the ellipsoid, so they are invalidated. The cached curve
    // support is reset so that it is rebuilt with the new ellipsoid.
    curveSupport = null;
    clearCache();
    invalidateBounds();
  }

  @Override
  public Object clone() {
    ALinGeodeticLinearPolyline clone = (ALinGeodeticLinearPolyline) super.clone();
    // Resetting the curve support makes the clone create one bound to its own points and
    // ellipsoid.
    clone.curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The support is created lazily from the current ellipsoid and ring flag, then reused on
      // later calls.
      support = TLinPointListCurveSupport.createLinearGeodeticSupport(this, getEllipsoid(), isRing(), true);
      curveSupport = support;
    }
    return support;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "linear";
  }

  @Override
  public double getLength2D(double aParamFrom, double aParamTo) {
    return getCurveSupport().getLength2D(aParamFrom, aParamTo);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    if (getPointCount() > 0) {
      // The bounds start from the first point and grow along the geodesic connections between
      // points. An empty list gives default XYZ bounds.
      ILcd3DEditableBounds bounds = getPoint(0).getBounds().cloneAs3DEditableBounds();
      TLinGeodesicBoundsUtil.calculateConnectedPointBounds(this, bounds);
      TLinGeodesicBoundsUtil.calculateBoundsDepth(this, bounds);
      return bounds;
    } else {
      return new TLcdXYZBounds();
    }
  }

}
