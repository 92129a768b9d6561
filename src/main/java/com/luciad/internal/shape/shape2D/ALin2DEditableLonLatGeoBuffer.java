package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdConstant;

/**
 * A general implementation of the ILcd2DEditableGeoBuffer interface (for defining buffers around polylines in lon/lat coordinates).
 */
public abstract class ALin2DEditableLonLatGeoBuffer extends ALcd2DEditableShape implements ILcd2DEditableGeoBuffer,
                                                                                            ILcdCache {
  private ILcd2DEditableBounds fBounds = null;
  private ILcdEllipsoid fEllipsoid = null;

  private transient TLcdCache cache;
  /**
   * Creates a buffer on the default ellipsoid.
   *
   */
  public ALin2DEditableLonLatGeoBuffer() {
    this(TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a buffer on the given ellipsoid.
   *
   * @param aEllipsoid an ellipsoid
   */
  public ALin2DEditableLonLatGeoBuffer(ILcdEllipsoid aEllipsoid) {
    // setEllipsoid ends in clearCache, which calls getBaseShape while the subclass is still being
    // constructed. A null base shape at this point is tolerated by the instanceof check.
    setEllipsoid(aEllipsoid);
  }

  public abstract ILcd2DEditablePolyline getBaseShape();

  // Implementations for ILcd2DEditableShape.

  public void move2D(double aX, double aY) {
    getBaseShape().move2D(aX, aY);
    // The base shape moved, so the bounds and the cached objects of both this buffer and the base
    // shape are stale.
    invalidateShape();
  }

  public void translate2D(double aX, double aY) {
    getBaseShape().translate2D(aX, aY);
    invalidateShape();
  }

  /**
   * Invalidates the shape: discards the cached bounds and the cached objects.
   */
  public synchronized void invalidateShape() {
    fBounds = null;
    clearCache();
  }


  /**
   * Returns the ellipsoid for this buffer.
   * @return the ellipsoid for this buffer.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid for this buffer.
   * @param aEllipsoid an ellipsoid
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    invalidateShape();
  }

  // Implementations for ILcdShape.
  public boolean contains2D(ILcdPoint aPoint) {
    // A point is inside when its geodesic distance to a segment is at most getWidth(). With end
    // cap style 1 that distance alone decides. With any other style, a point whose closest point
    // is an outer end of the polyline must not lie behind that end, which squares the buffer off
    // there.
    int npoints = getPointCount();
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    // Both tolerances go to closestPointOnGeodesic. abs_tolerance, in the unit of
    // geodesicDistance, also decides when the closest point counts as a segment end.
    final double rel_tolerance = 1E-12;
    final double abs_tolerance = 0.01;
    if (npoints == 0) {
      return false;
    } else if (npoints == 1) {
      return getPoint(0).contains2D(aPoint);
    } else if (npoints == 2) {
      double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(0),
                                                             getPoint(1), aPoint, fEllipsoid, rel_tolerance, abs_tolerance, point);
      if (dist <= getWidth()) {
        if (getEndCapStyle() == 1) {
          // With this end cap style, being within width of the segment suffices.
          return true;
        }
        // We know we are within width of the line segment.
        // Check for the case where the closest point is (almost) the first
        // point of the segment.
        if (fEllipsoid.geodesicDistance(getPoint(0), point) <= abs_tolerance) {
          // Example: a segment heading north (azim12 = 0) and a point due south of the start
          // (azim1p = 180) give -180 + 360 = 180, so the point lies behind the start. A point due
          // east gives 270 and stays inside, since both limits are exclusive.
          double azim12 = fEllipsoid.forwardAzimuth2D(getPoint(0), getPoint(1)) * TLcdConstant.RAD2DEG;
          double azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
          // Determine the angle between these azimuths. This angle is always between 0-360.
          double angle = azim12 - azim1p;
          if (angle < 0) {
            angle += 360;
          }
          // The aPoint lies beyond the end of the segment if this
          // angle is between 90 and 270 degrees.
          if (angle > 90 && angle < 270) {
            return false;
          }
        }
        // Check for the case where the closest point is (almost) the second
        // point of the segment.
        if (fEllipsoid.geodesicDistance(getPoint(1), point) <= abs_tolerance) {
          double azim21 = fEllipsoid.forwardAzimuth2D(getPoint(1), getPoint(0)) * TLcdConstant.RAD2DEG;
          double azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
          // Determine the angle between these azimuths. This angle is always between 0-360.
          double angle = azim21 - azim1p;
          if (angle < 0) {
            angle += 360;
          }
          // The aPoint lies beyond the end of the segment if this
          // angle is between 90 and 270 degrees.
          if (angle > 90 && angle < 270) {
            return false;
          }
        }
        return true;
      }
      return false;
    } else if (npoints > 2) {
      // Covers interior segments only, from (1,2) to (npoints-3, npoints-2). The first and last
      // segments are tested below with their end checks; with three points this loop is empty.
      for (int i = 1; i < (npoints - 2); i++) {
        double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(i),
                                                               getPoint(i + 1), aPoint, fEllipsoid, rel_tolerance, abs_tolerance, point);
        if (dist <= getWidth()) {
          return true;
        }
      }
    }
    // Reached only with more than two points, since smaller counts returned above. Only the outer
    // end, point 0, is checked; the inner end joins the next segment.
    double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(0),
                                                           getPoint(1), aPoint, fEllipsoid, rel_tolerance, abs_tolerance, point);

    // Check for the case where the the aPoint is close to the first point of the line.
    if (dist <= getWidth()) {
      if (getEndCapStyle() == 1) {
        // With this end cap style, being within width of the segment suffices.
        return true;
      }
      // We know we are within width of the line segment.
      // Check for the case where the closest point is (almost) the first
      // point of the segment.
      if (fEllipsoid.geodesicDistance(getPoint(0), point) <= abs_tolerance) {
        double azim12 = fEllipsoid.forwardAzimuth2D(getPoint(0), getPoint(1)) * TLcdConstant.RAD2DEG;
        double azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
        // Determine the angle between these azimuths. This angle is always between 0-360.
        double angle = azim12 - azim1p;
        if (angle < 0) {
          angle += 360;
        }
        // The aPoint lies beyond the end of the segment if this
        // angle is between 90 and 270 degrees.
        if (!(angle > 90 && angle < 270)) {
          return true;
        }
      } else {
        return true;
      }
    }
    dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(npoints - 2),
                                                    getPoint(npoints - 1), aPoint, fEllipsoid, rel_tolerance, abs_tolerance, point);

    // Check for the case where the the aPoint is close to the last point of the line.
    if (dist <= getWidth()) {
      if (getEndCapStyle() == 1) {
        // With this end cap style, being within width of the segment suffices.
        return true;
      }
      // We know we are within width of the line segment.
      // Check for the case where the closest point is (almost) the last
      // point of the segment.
      if (fEllipsoid.geodesicDistance(getPoint(npoints - 1), point) <= abs_tolerance) {
        double azim21 = fEllipsoid.forwardAzimuth2D(getPoint(npoints - 1), getPoint(npoints - 2)) * TLcdConstant.RAD2DEG;
        double azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
        // Determine the angle between these azimuths. This angle is always between 0-360.
        double angle = azim21 - azim1p;
        if (angle < 0) {
          angle += 360;
        }
        // The aPoint lies beyond the end of the segment if this
        // angle is between 90 and 270 degrees.
        if (angle > 90 && angle < 270) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  public boolean contains2D(double x, double y) {
    return contains2D(new TLcdLonLatPoint(x, y));
  }


  public ILcdPoint getFocusPoint() {
    return getBaseShape().getFocusPoint();
  }

  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  private int getPointCount() {
    return getBaseShape().getPointCount();
  }

  private ILcdPoint getPoint(int aIndex) {
    return getBaseShape().getPoint(aIndex);
  }

  private void calculateBounds() {
    fBounds = getBaseShape().getBounds().cloneAs2DEditableBounds();
    // The width in meters is converted to arc degrees on the semi-major axis and applied to
    // latitude; for longitude it is divided by the cosine of the highest latitude reached.
    // Example: with a = 6,378,137 one degree is about 111,319 m, so a width of 11,132 m adds
    // about 0.1 degree of latitude on each side.
    double width_in_arc_degrees = getWidth() / (fEllipsoid.getA() * TLcdConstant.DEG2RAD);
    double max_lat = Math.min(90, Math.max(Math.abs(fBounds.getLocation().getY()),
                                           Math.abs(fBounds.getLocation().getY() + fBounds.getHeight())) + width_in_arc_degrees);
    double lon_margin = Math.min(180, width_in_arc_degrees / Math.cos(Math.toRadians(max_lat)));
    fBounds.translate2D(-lon_margin, -width_in_arc_degrees);
    fBounds.setWidth(fBounds.getWidth() + 2 * lon_margin);
    fBounds.setHeight(fBounds.getHeight() + 2 * width_in_arc_degrees);
  }

  // Implementations for ILcdCache.

  public void insertIntoCache(Object aKey, Object aObject) {
    TLcdCache cache = this.cache;
    if (cache == null) {
      cache = new TLcdCache();
      this.cache = cache;
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    TLcdCache cache = this.cache;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
    // Cached objects can derive from the base shape, so its cache is cleared as well. A null or
    // non-caching base shape is skipped.
    if (getBaseShape() instanceof ILcdCache) {
      ((ILcdCache) getBaseShape()).clearCache();
    }
  }

  public Object clone() {
    ALin2DEditableLonLatGeoBuffer buffer = (ALin2DEditableLonLatGeoBuffer) super.clone();
    // reset cached values
    buffer.cache = null;
    return buffer;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    ALin2DEditableLonLatGeoBuffer other = (ALin2DEditableLonLatGeoBuffer) aObject;
    return getBaseShape().equals(other.getBaseShape()) &&
           getWidth() == other.getWidth() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  public int hashCode() {
    // Only the low 32 bits of the width's bit pattern enter the hash. The base shape is left out;
    // this stays consistent with equals, which compares every field used here.
    return super.hashCode() ^ ((int) Double.doubleToLongBits(getWidth())) ^ getEllipsoid().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(axis = " + getBaseShape() + //NON NLS
           ", width = " + getWidth() + ")"; //NON NLS
  }
}
