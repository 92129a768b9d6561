/*
 * Models a buffer of a given width around an axis point sequence on an ellipsoid and answers
 * containment with geodesic distances to the axis segments, plus optional checks at the axis ends.
 * Moving the shape moves the axis, and clearShapes then drops the cached bounds and the lazy
 * object cache so both are rebuilt from the new axis. setEllipsoid drops them in the same way.
 * Bounds are the axis bounds widened by the width converted to degrees. Equality combines axis,
 * width and ellipsoid.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.GeodesicGeometry;
import com.luciad.geodesy.StandardEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.EditablePointSequence;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableMultiShape;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

public abstract class BufferedPolyline extends AbstractShape2D implements MutableMultiShape, Cache {

  /**
   * Lazily computed bounds. Null means stale; calculateBounds sets them under the instance lock
   * and clearShapes resets them.
   */
  private ILcd2DEditableBounds fBounds;
  private com.luciad.geodesy.Ellipsoid ellipsoid;
  /**
   * Created on the first insertIntoCache and dropped whenever it empties or is cleared. It is
   * transient, so it is not serialized.
   */
  private transient ReferenceCache cache;

  public abstract EditablePointSequence getAxis();

  public BufferedPolyline() {
    this(StandardEllipsoid.DEFAULT);
  }

  public BufferedPolyline(com.luciad.geodesy.Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public void move2D(double aX, double aY) {
    getAxis().move2D(aX, aY);
    // Bounds and cached objects are derived from the axis, so they must be dropped after every
    // move.
    clearShapes();
  }

  public void translate2D(double aDX, double aDY) {
    getAxis().translate2D(aDX, aDY);
    clearShapes();
  }

  /**
   * Shares the instance lock with getBounds, so a reset cannot interleave with a lazy computation
   * that would store bounds for the old axis.
   */
  public synchronized void clearShapes() {
    fBounds = null;
    clearCache();
  }

  public com.luciad.geodesy.Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(com.luciad.geodesy.Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    // Bounds widening and distance tests use the ellipsoid, so the cached results are dropped.
    clearShapes();
  }

  /**
   * With two or more points, a point counts when its geodesic distance to a segment is at most
   * getWidth(). Unless getEndCapStyle() returns 1, a point whose nearest spot is an axis end and
   * which lies behind that end is rejected.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    int pointCount = getPointCount();

    GeodesicPoint nearestPoint = new GeodesicPoint();
    // These tolerances are passed to distanceToSegment, and atolerance also decides whether the
    // nearest point coincides with an axis end.
    double gtolerance = 1.0e-12;
    double atolerance = 0.01;
    if (pointCount == 0) {
      return false;
    } else if (pointCount == 1) {
      // A single point has no segment, so the width is ignored and only the point itself is
      // tested.
      return getPoint(0).contains2D(aPoint);
    } else if (pointCount == 2) {
      double nearestDistance = GeodesicGeometry.distanceToSegment(getPoint(0), getPoint(1), aPoint, ellipsoid, gtolerance, atolerance, nearestPoint);
      // A NaN distance also fails this comparison and returns false.
      if (!(nearestDistance <= getWidth())) {
        return false;
      } else {
        if (getEndCapStyle() == 1) {
          return true;
        }
        double d1 = ellipsoid.geodesicDistance(getPoint(0), nearestPoint);

        // Near a segment end: reject points that lie behind the end of the axis
        if (d1 <= atolerance) {
          // ang1 is the axis heading minus the heading toward the query point, both scaled to
          // degrees and wrapped into 0..360. A value strictly between 90 and 270 means the point
          // lies behind the start. Example: axis heading 0 and point heading 180 give -180,
          // wrapped to 180, so the point is rejected; point heading 45 gives 315, and the point is
          // kept.
          double angleSride = ellipsoid.forwardAzimuth(getPoint(0), getPoint(1));
          double angleSrpr = ellipsoid.forwardAzimuth(nearestPoint, aPoint);
          double ang1 = angleSride * 57.29577951308232 - angleSrpr * 57.29577951308232;
          if (ang1 < 0.0) {
            ang1 += 360;
          }
          if (ang1 > 90 && ang1 < 270) {
            return false;
          }
        }

        // Same test at the far end, with the heading measured from point 1 back toward point 0.
        d1 = ellipsoid.geodesicDistance(getPoint(1), nearestPoint);

        if (d1 <= atolerance) {
          double angleSride = ellipsoid.forwardAzimuth(getPoint(1), getPoint(0));
          double angleSrpr = ellipsoid.forwardAzimuth(nearestPoint, aPoint);
          double ang1 = angleSride * 57.29577951308232 - angleSrpr * 57.29577951308232;
          if (ang1 < 0.0) {
            ang1 += 360;
          }

          if (ang1 > 90 && ang1 < 270) {
            return false;
          }
        }
        return true;
      }
    } else {
      if (pointCount > 2) {
        // Interior segments get no end check, so any hit returns true at once. Example: with 5
        // points the loop covers segments 1-2 and 2-3, and segments 0-1 and 3-4 follow with their
        // end tests. With 3 points the loop does not run.
        for (int i = 1; i < pointCount - 2; i++) {
          double nearestDistance = GeodesicGeometry.distanceToSegment(getPoint(i), getPoint(i + 1), aPoint, ellipsoid, gtolerance, atolerance, nearestPoint);

          if (nearestDistance <= getWidth()) {
            return true;
          }
        }
      }

      // First segment, where only the start of the axis is end-checked.
      double nearestDistance = GeodesicGeometry.distanceToSegment(getPoint(0), getPoint(1), aPoint, ellipsoid, gtolerance, atolerance, nearestPoint);

      if (nearestDistance <= getWidth()) {
        if (getEndCapStyle() == 1) {
          return true;
        }

        double d1 = ellipsoid.geodesicDistance(getPoint(0), nearestPoint);

        if (d1 <= atolerance) {
          double angleSride = ellipsoid.forwardAzimuth(getPoint(0), getPoint(1));
          double angleSrpr = ellipsoid.forwardAzimuth(nearestPoint, aPoint);
          double ang1 = angleSride * 57.29577951308232 - angleSrpr * 57.29577951308232;
          if (ang1 < 0.0) {
            ang1 += 360;
          }
          if (ang1 > 90 && ang1 < 270) {
            return false;
          }
        }
        return true;
      }

      // Last segment, where only the final axis point is end-checked.
      nearestDistance = GeodesicGeometry.distanceToSegment(getPoint(pointCount - 2), getPoint(pointCount - 1), aPoint, ellipsoid, gtolerance, atolerance, nearestPoint);

      if (nearestDistance <= getWidth()) {
        if (getEndCapStyle() == 1) {
          return true;
        }

        double d1 = ellipsoid.geodesicDistance(getPoint(pointCount - 1), nearestPoint);
        if (d1 <= atolerance) {
          double angleSride = ellipsoid.forwardAzimuth(getPoint(pointCount - 1), getPoint(pointCount - 2));
          double angleSrpr = ellipsoid.forwardAzimuth(nearestPoint, aPoint);
          double ang1 = angleSride * 57.29577951308232 - angleSrpr * 57.29577951308232;
          if (ang1 < 0.0) {
            ang1 += 360;
          }
          if (ang1 > 90 && ang1 < 270) {
            return false;
          }
        }
        return true;
      }
      return false;
    }
  }


  public boolean contains2D(double aX, double aY) {
    // Wraps the coordinates in a point and reuses the geodesic test.
    GeodesicPoint point = new GeodesicPoint(aX, aY);
    return contains2D(point);
  }

  public ILcdPoint getFocusPoint() {
    return getAxis().getFocusPoint();
  }


  public com.luciad.shape.ILcdBounds getBounds() {
    synchronized (this) {
      // Computed lazily under the lock; callers get the cached instance itself.
      if (fBounds == null) {
        calculateBounds();
      }
      return fBounds;
    }
  }

  private int getPointCount() {
    return getAxis().getPointCount();
  }

  private ILcdPoint getPoint(int aIndex) {
    return getAxis().getPoint(aIndex);
  }


  private void calculateBounds() {
    fBounds = getAxis().getBounds().cloneAs2DEditableBounds();

    // Widen the axis bounds by the buffer width, expressed in degrees
    double delta = getWidth() / (ellipsoid.getA() * 0.017453292519943295);
    // delta is the width divided by ellipsoid.getA() times the degree factor. Example: with getA()
    // 6378137 one degree spans about 111319.5, so a width of 111319.5 gives delta 1. Shifting the
    // corner by -delta and growing each side by 2*delta widens the box by delta on every edge.
    fBounds.translate2D(-delta, -delta);
    fBounds.setWidth(fBounds.getWidth() + (2 * delta));
    fBounds.setHeight(fBounds.getHeight() + (2 * delta));
  }


  /*
   * Caching methods, backed by a lazily created cache:
   */
  public void insertIntoCache(Object id, Object value) {
    // Reads the field once into a local, so a concurrent clearCache cannot null it between the
    // check and the use.
    ReferenceCache c = cache;
    if (c == null) {
      c = new ReferenceCache();
      cache = c;
    }
    c.insertIntoCache(id, value);
  }

  public Object getCachedObject(Object id) {
    ReferenceCache c = cache;
    return c == null ? null : c.getCachedObject(id);
  }

  public Object removeCachedObject(Object aId) {
    Object result = null;
    ReferenceCache c = cache;
    if (c != null) {
      result = c.removeCachedObject(aId);
      // An emptied cache is released entirely, and through clearCache the axis cache is cleared
      // too.
      if (c.size() == 0) {
        clearCache();
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
    // When the axis implements Cache, its cache is cleared along with this one.
    if (getAxis() instanceof Cache) {
      ((Cache) getAxis()).clearCache();
    }
  }

  public Object clone() {
    BufferedPolyline result = (BufferedPolyline) super.clone();
    // The copy starts with no cache of its own instead of sharing the original's.
    result.cache = null;
    return result;
  }

  /**
   * Returns <code>true</code> if the specified object has the same properties as this
   * <tt>BufferedPolyline</tt> instance. Two shapes are considered to be equal iff
   * <ul>
   * <li>they have equal axes,</li>
   * <li>they have equal widths and,</li>
   * <li>they are based on the same ellipsoid.</li>
   * </ul>
   *
   * @param o The object to compare this <tt>BufferedPolyline</tt> against.
   * @return <code>true</code> if the given object represents a <tt>BufferedPolyline</tt>
   *         instance equal to this <tt>BufferedPolyline</tt> instance;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!super.equals(o)) return false;

    // The cast assumes super.equals has already returned false for objects of other types.
    BufferedPolyline obj = (BufferedPolyline) o;
    return getAxis().equals(obj.getAxis()) && getWidth() == obj.getWidth() &&
           getEllipsoid().equals(obj.getEllipsoid());
  }

  /**
   * Returns the hash code value for this <tt>BufferedPolyline</tt> instance.
   */
  public int hashCode() {
    int result = super.hashCode();
    // XORs in the width's bit pattern truncated to int and the ellipsoid hash; the axis is not
    // mixed in here.
    result ^= (int) Double.doubleToLongBits(getWidth());
    result ^= getEllipsoid().hashCode();

    return result;
  }

  /**
   * Returns a string representation for this <tt>BufferedPolyline</tt> instance.
   */
  public String toString() {
    StringBuffer tmpStr = new StringBuffer(256);

    tmpStr.append(getClass().getName());

    tmpStr.append('(');
    tmpStr.append("axis = ");
    // Produces ClassName(axis = ..., width = ...); the ellipsoid is not printed.
    tmpStr.append(getAxis());
    tmpStr.append(", width = ");
    tmpStr.append(getWidth());
    tmpStr.append(')');

    return tmpStr.toString();
  }

  public ILcdShape getBaseShape() {
    // The axis serves as the base shape.
    return getAxis();
  }
}
