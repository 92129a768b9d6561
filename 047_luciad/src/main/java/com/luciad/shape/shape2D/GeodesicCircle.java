package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.GeodesicCircleUtil;
import com.luciad.internal.shape.shape2D.CirclePath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Represents a circular area with a given center and radius in 2D.
 */
public class GeodesicCircle extends AbstractShape2D
    implements AreaShape, MutableCircle2D, ILcdCache {
  static final long serialVersionUID = -5218681160165810099L;
  private ILcd2DEditablePoint center;
  private double radius;
  private Ellipsoid ellipsoid;
  private ILcd2DEditableBounds fBounds;
  private CirclePath curve;
  private transient ReferenceCache cache;

  /**
   * Create a new geodesic circle with the given center, radius in m and the given ellipsoid.
   *
   * @param center   the center point.
   * @param radius   the radius of the circle (in meter).
   * @param ellipsoid the ellipsoid.
   */
  public GeodesicCircle(ILcdPoint center, double radius, Ellipsoid ellipsoid) {
    this(center.getX(), center.getY(), radius, ellipsoid);
  }

  /**
   * Create a default GeodesicCircle (empty, and default ellipsoid).
   */
  public GeodesicCircle() {
    this(0.0, 0.0, 0.0, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Create a new geodesic circle with the center, radius and ellipsoid of the given circle.
   * @param center    the circle to copy.
   */
  public GeodesicCircle(GeodesicCircle center) {
    this(center.getCenter(), center.getRadius(), center.getEllipsoid());
  }

  /**
   * Create a new geodesic circle with the given center, radius in m and the given ellipsoid.
   *
   * @param centerx x center position of the circle (lon,lat).
   * @param centery y center position of the circle (lon,lat)
   * @param radius   the radius of the circle (in meter).
   * @param ellipsoid the ellipsoid.
   */
  public GeodesicCircle(double centerx, double centery, double radius, Ellipsoid ellipsoid) {
    center = new GeodesicPoint(centerx, centery);

    // The radius is checked before any field is assigned, so a negative radius throws before this
    // circle is used.
    checkRadius(radius);
    this.radius = radius;
    this.ellipsoid = ellipsoid;
  }


  /**
   * Returns the ellipsoid of this shape.
   * @return the ellipsoid.
   */
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Sets the ellipsoid of this shape.
   * @param ellipsoid the ellipsoid.
   */
  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getRadius() {
    return radius;
  }

  @Override
  public void setRadius(double radius) {
    // The check comes first, so a rejected radius leaves the circle and its caches unchanged.
    checkRadius(radius);
    this.radius = radius;
    clearCache();
    invalidateBounds();
  }

  private void checkRadius(double radius) {
    if (radius < 0.0) {
      throw new IllegalArgumentException("Invalid radius," + radius +
                                         ": a circle cannot have a negative radius.");
    }
  }

  @Override
  public final ILcdPoint getCenter() {
    return center;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return center;
  }

  /**
   * The bounds and the outline path are both derived from the center, radius and ellipsoid, so
   * every change to one of them must call this.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
    curve = null;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // The bounds are computed once into a new GeoBox2D and kept until invalidateBounds clears
    // them.
    if (fBounds == null) {
      fBounds = new GeoBox2D();
      GeodesicCircleUtil.computeCircleBounds(ellipsoid, center, radius, fBounds);
    }
    return fBounds;
  }

  @Override
  public boolean contains2D(double x, double y) {
    return GeodesicCircleUtil.circleContains2D(ellipsoid, center, radius, x, y);
  }

  @Override
  public void translate2D(double translateX, double translateY) {
    center.translate2D(translateX, translateY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double x, double y) {
    center.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  /**
   * The path is built lazily, and all the curve queries below delegate to it.
   */
  private synchronized CirclePath getCurve() {
    if (curve == null) {
      curve = new CirclePath(this, getEllipsoid());
    }
    return curve;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurve().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurve().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurve().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getCurve().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double whereOnLine) {
    return getCurve().getTangent2D(whereOnLine);
  }

  @Override
  public double getLength2D(double start, double uLength) {
    return getCurve().getLength2D(start, uLength);
  }

  @Override
  public void computePointSFCT(double param, ILcd3DEditablePoint p) {
    getCurve().computePointSFCT(param, p);
  }

  @Override
  public String getInterpolation() {
    return getCurve().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint from, ILcdPoint to) {
    return getCurve().getLineSegmentIntersectionCount(from, to);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    if (cache == null) {
      cache = new ReferenceCache();
    }

    cache.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    Object obj = null;
    if (cache != null) {
      obj = cache.getCachedObject(key);
    }
    return obj;
  }

  @Override
  public Object removeCachedObject(Object key) {
    Object obj = null;
    if (cache != null) {
      obj = cache.removeCachedObject(key);
      if (cache.size() == 0) {
        cache = null;
      }
    }

    return obj;
  }

  @Override
  public void clearCache() {
    cache = null;
    return;
  }

  @Override
  public Object clone() {
    GeodesicCircle c;
    try {
      c = (GeodesicCircle) super.clone();
      // The center is mutable, so the clone gets its own copy. Moving the clone then leaves the
      // original in place.
      c.center = (ILcd2DEditablePoint) center.clone();
      c.fBounds = null;
      c.curve = null;
      c.cache = null;
      return c;
    }
    catch (Throwable e) {
      // This rethrows any failure without wrapping it and without declaring a checked exception.
      throw sneakyThrow(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    GeodesicCircle geodesicCircle = (GeodesicCircle) o;

    return
        getCenter().equals(geodesicCircle.getCenter()) &&
            getRadius() == geodesicCircle.getRadius() &&
            getEllipsoid().equals(geodesicCircle.getEllipsoid());
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The ellipsoid is left out of the hash. This stays consistent with equals, which only adds
    // conditions.
    result = result ^ getCenter().hashCode();
    long temp;
    temp = Double.doubleToLongBits(getRadius());
    result = result ^ (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() +
        "(center = " + center +
        ", radius = " + radius + ")";
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T)t;
  }
}
