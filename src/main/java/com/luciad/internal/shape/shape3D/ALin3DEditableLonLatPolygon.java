/*
 * Geodesic lon/lat polygon tied to an ellipsoid. Bounds come from a geodesic bounds helper.
 * Orientation is computed lazily with the spherical or ellipsoidal helper and cached until a point
 * move or an ellipsoid change. Curve queries go to a lazily built support object that is created
 * from this polygon and its ellipsoid. setEllipsoid and clone discard that object so it is rebuilt
 * for the current state.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;

/**
 * Partial implementation of a geodesic lon/lat polygon.
 */
public abstract class ALin3DEditableLonLatPolygon extends ALin3DEditableLonLatPolypoint implements ILcdRing, ILcd3DEditablePolygon {

  private ILcdEllipsoid fEllipsoid;
  /**
   * -1 means no orientation is cached; getOrientation computes one on demand.
   */
  private int fOrientation = -1;

  public ALin3DEditableLonLatPolygon() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin3DEditableLonLatPolygon(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * @return the (current) ellipsoid of this polygon.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * @param aEllipsoid the new ellipsoid for this polygon.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    this.fEllipsoid = aEllipsoid;
    // Everything derived from the ellipsoid is dropped: cached data, bounds, orientation, and the
    // curve support, which was created with the old ellipsoid.
    clearCache();
    invalidateBounds();
    invalidateOrientation();
    curveSupport = null;
  }

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds();
    TLinGeodesicBoundsUtil.calculate3DBounds(this, fEllipsoid, bounds);
    return bounds;
  }

  private void calculateOrientation() {
    // A spherical ellipsoid uses the cheaper sphere helper; any other ellipsoid is passed to the
    // ellipsoid helper.
    if (fEllipsoid.isSphere()) {
      fOrientation = TLcdSphereUtil.orientation2D(this);
    } else {
      fOrientation = TLcdEllipsoidUtil.orientation2D(this, fEllipsoid);
    }
  }

  @Override
  public synchronized int getOrientation() {
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  /**
   * Invalidate the orientation of this polygon. It will be recalculated the next time the
   * orientation is requested.
   */
  protected void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * <p>Sets the orientation of the polygon.</p>
   * <p>Masks the calculated orientation.</p>
   *
   * @param aOrientation the orientation to use, or -1
   *                     to switch back to recalculating the orientation.
   */
  public final void setOrientation(int aOrientation) {
    // A value set here stays until a point move or setEllipsoid resets the field to -1, after
    // which it is computed again.
    fOrientation = aOrientation;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // Containment is delegated to the spherical polygon helper.
    return TLcdSphereUtil.polygonContains2D(this, aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return TLcdSphereUtil.polygonContains2D(this, aX, aY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    super.move2DPoint(aIndex, aX, aY);
    invalidateOrientation();                    // invalidate the cached orientation
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    invalidateOrientation();                    // invalidate the cached orientation
  }

  @Override
  public Object clone() {
    Object clone = super.clone();
    ((ALin3DEditableLonLatPolygon) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // Reading the field into a local means a concurrent reset to null cannot turn this call's
    // result into null. The method is not synchronized, so two threads may each build a support
    // object.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createGeodesicSupport(this, this.getEllipsoid(), true, true);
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
}
