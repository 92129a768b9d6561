/*
 * Treats a point sequence as an area on an ellipsoid. Containment goes through GeodesyUtil, and
 * the orientation is computed lazily, with a separate GeodesyUtil route when the ellipsoid is a
 * sphere. Bounds come from ShapeBounds over the ellipsoid, and curve queries go to a lazily built
 * InterpolatedPath. Setting the ellipsoid discards the object cache, path, bounds and orientation,
 * and moving or translating a single point in 2D also resets the orientation.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.Oriented;

public abstract class GeodesicPolyline extends BoundedPointShape implements AreaShape, Oriented {

  private Ellipsoid ellipsoid;
  /**
   * A value of -1 means the orientation is not computed yet; any other value is returned as it is,
   * including one stored through setOrientation.
   */
  private int fOrientation = -1;

  public GeodesicPolyline() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public GeodesicPolyline(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    clearCache();
    // The path depends on the ellipsoid, so it is dropped here before the bounds and orientation
    // are invalidated.
    geodesicPath = null;
    invalidateBounds();
    invalidateOrientation();
  }

  @Override
  protected EditableBounds calculateBounds() {
    GeodesicBounds bounds = new GeodesicBounds();
    ShapeBounds.computeBounds(this, ellipsoid, bounds);
    return bounds;
  }

  private void calculateOrientation() {
    // A sphere is handled by GeodesyUtil.computeOrientation; any other ellipsoid is passed to
    // Geodesics.isCounterClockwise.
    if (ellipsoid.isSphere()) {
      fOrientation = GeodesyUtil.computeOrientation(this);
    } else {
      fOrientation = Geodesics.isCounterClockwise(this, ellipsoid);
    }
  }

  /**
   * The check and the computation run under the instance lock, so concurrent callers compute the
   * orientation only once.
   */
  @Override
  public synchronized int getOrientation() {
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  protected void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * The given value is kept until the next invalidation; passing -1 makes the next getOrientation
   * call compute it again.
   */
  public final void setOrientation(int orientation) {
    fOrientation = orientation;
  }

  @Override
  public boolean contains2D(ILcdPoint point) {
    return GeodesyUtil.containsPoint(
        this, point
    );
  }

  @Override
  public boolean contains2D(double x, double y) {
    return GeodesyUtil.containsCoordinates(
        this, x, y
    );
  }

  @Override
  public void move2DPoint(int iIndex, double fX, double fY) {
    // The orientation is reset after the base call, which has already moved the point and reset
    // the bounds and object cache.
    super.move2DPoint(iIndex, fX, fY);
    invalidateOrientation();
  }

  @Override
  public void translate2DPoint(int iIndex, double fX, double fY) {
    super.translate2DPoint(iIndex, fX, fY);
    invalidateOrientation();
  }

  @Override
  public Object clone() {
    GeodesicPolyline clone = (GeodesicPolyline) super.clone();
    // The clone starts without a path and builds its own on first use.
    clone.geodesicPath = null;
    return clone;
  }

  private InterpolatedPath geodesicPath = null;

  private InterpolatedPath getGeodesicPath() {
    InterpolatedPath result = geodesicPath;
    if (result == null) {
      // The path is built from the current points and ellipsoid, then kept until setEllipsoid or
      // clone clears it.
      result = InterpolatedPath.createGeodesic(this, getEllipsoid(), true, true);
      geodesicPath = result;
    }
    return result;
  }

  @Override
  public void computePointSFCT(double fraction, ILcd3DEditablePoint pointSFCT) {
    getGeodesicPath().computePointSFCT(fraction, pointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getGeodesicPath().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getGeodesicPath().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "geodesic";
  }

  @Override
  public double getLength2D(double fromFraction, double toFraction) {
    return getGeodesicPath().getLength2D(fromFraction, toFraction);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint pSegStart, ILcdPoint pSegEnd) {
    return getGeodesicPath().getLineSegmentIntersectionCount(pSegStart, pSegEnd);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getGeodesicPath().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getGeodesicPath().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double fraction) {
    return getGeodesicPath().getTangent2D(fraction);
  }
}
