/*
 * Geodesic lon/lat polyline tied to an ellipsoid. Bounds come from a geodesic bounds helper. Point
 * containment is tested on the first point and then segment by segment with the ellipsoid helper.
 * Curve queries go to a lazily built support object that is created from this polyline and its
 * ellipsoid. setEllipsoid and clone discard that object, and invalidating the bounds also clears
 * the cached length.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;

/**
 * Partial implementation of a geodesic lon/lat polyline.
 */
public abstract class ALin3DEditableLonLatPolyline extends ALin3DEditableLonLatPolypoint implements ILcdCurve, ILcd3DEditablePolyline {

  private ILcdEllipsoid fEllipsoid;
  /**
   * -1 marks the length as not cached; invalidateBounds sets it back to -1.
   */
  private double cachedLength = -1;

  public ALin3DEditableLonLatPolyline() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin3DEditableLonLatPolyline(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * @return the (current) ellipsoid of this polyline.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * @param aEllipsoid the new ellipsoid for this polyline.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    this.fEllipsoid = aEllipsoid;
    // The support was created with the old ellipsoid, so it is dropped and rebuilt on next use.
    curveSupport = null;
    clearCache();
    invalidateBounds();
  }

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds();
    TLinGeodesicBoundsUtil.calculate3DBounds(this, fEllipsoid, bounds);
    return bounds;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    int n = this.getPointCount();
    if (n > 0) {
      // Checking the first point on its own gives a one-point polyline a result, because the
      // segment loop needs at least two points.
      boolean contains = getPoint(0).contains2D(aPoint);
      // Each segment from point i-1 to point i is tested against the ellipsoid, and the loop stops
      // at the first hit.
      for (int i = 1; !contains && i < n; ++i) {
        contains = TLcdEllipsoidUtil.contains2D(fEllipsoid, this.getPoint(i - 1),
                                                this.getPoint(i), aPoint);
      }
      return contains;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains2D(double x, double y) {
    // The coordinates are wrapped in a lon/lat point so that both overloads share one test.
    TLcdLonLatPoint llp = new TLcdLonLatPoint(x, y);
    return contains2D(llp);
  }

  @Override
  public Object clone() {
    Object clone = super.clone();
    ((ALin3DEditableLonLatPolyline) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // Reading the field into a local means a concurrent reset to null cannot turn this call's
    // result into null.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createGeodesicSupport(this, this.getEllipsoid(), false, true);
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
    return getCurveSupport().getInterpolation();
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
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
  protected void invalidateBounds() {
    // The length is cleared under the object's lock before the base bounds are invalidated. Any
    // bounds invalidation, including the one in setEllipsoid, therefore also drops the cached
    // length.
    synchronized (this) {
      cachedLength = -1;
    }
    super.invalidateBounds();
  }
}
