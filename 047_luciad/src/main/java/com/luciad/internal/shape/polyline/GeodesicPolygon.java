/*
 * Treats a point sequence as a chain of geodesic segments on a chosen ellipsoid. Bounds come from
 * ShapeBounds over that ellipsoid, and a point is contained when it matches the first vertex or
 * lies on any segment. Curve queries are delegated to a lazily built InterpolatedPath. Changing
 * the ellipsoid or any point goes through the overridden invalidateBounds, which drops the path
 * together with the cached bounds, focus point and hash, so the next query rebuilds them from the
 * current geometry.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.PointPairShape;
import com.luciad.shape.shape2D.GeodesicPoint;

public abstract class GeodesicPolygon extends BoundedPointShape implements PointPairShape, ILcdCurve {

  private Ellipsoid ellipsoid;
  /**
   * A value of -1 marks the length as not computed.
   */
  private double cachedLength = -1;

  public GeodesicPolygon() {
    // With no ellipsoid given, TLcdEllipsoid.DEFAULT is used.
    this(TLcdEllipsoid.DEFAULT);
  }

  public GeodesicPolygon(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    // Both the object cache and the derived geometry are discarded, because the bounds and path
    // were computed on the previous ellipsoid.
    clearCache();
    invalidateBounds();
  }

  @Override
  protected EditableBounds calculateBounds() {
    GeodesicBounds bounds = new GeodesicBounds();
    ShapeBounds.computeBounds(this, ellipsoid, bounds);
    return bounds;
  }

  @Override
  public boolean contains2D(ILcdPoint point2) {
    int nPoints = getPointCount();
    if (nPoints > 0) {
      // The first vertex is tested on its own so that a one-point shape can still contain a point.
      // The loop stops at the first segment that holds the point; with points A and B it checks A,
      // then segment A–B.
      boolean contains = getPointAt(0).contains2D(point2);
      for (int i = 1; !contains && i < nPoints; i++) {
        contains = Geodesics.isOnGeodesicSegment(
            ellipsoid,
            getPointAt(i - 1),
            getPointAt(i),
            point2);
      }
      return contains;
    }
    return false;
  }

  @Override
  public boolean contains2D(double x, double y) {
    // The coordinates are wrapped in a GeodesicPoint so they can use the same vertex and segment
    // tests.
    return contains2D(new GeodesicPoint(x, y));
  }

  @Override
  protected void invalidateBounds() {
    // cachedLength and the geodesic path are reset under the instance lock before the base class
    // drops bounds, focus point and hash.
    synchronized (this) {
      cachedLength = -1;
      // The path is built from the old points, so it is cleared together with the length before
      // the base class resets the other derived state.
      geodesicPath = null;
    }
    super.invalidateBounds();
  }

  @Override
  public Object clone() {
    GeodesicPolygon clone = (GeodesicPolygon) super.clone();
    // The clone starts without a path and builds its own on first use, instead of sharing this
    // instance's path.
    clone.geodesicPath = null;
    return clone;
  }

  private InterpolatedPath geodesicPath = null;

  private InterpolatedPath getGeodesicPath() {
    // The field is read once into a local, so the null check and the returned value refer to the
    // same object even if another thread clears the field in between.
    InterpolatedPath result = geodesicPath;
    if (result == null) {
      // The path is built from the current points and ellipsoid, then kept until invalidateBounds
      // or clone clears it.
      result = InterpolatedPath.createGeodesic(this, getEllipsoid(), false, true);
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
