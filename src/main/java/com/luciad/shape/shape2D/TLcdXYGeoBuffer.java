/*
 * Models a 2D Cartesian buffer zone, meaning every location within a fixed width of a base shape.
 * The base may be a point, polyline, polygon, or complex polygon whose parts are editable. The
 * constructor and setBaseShape vet the base through a shared ShapeTypeFilter. Moves, translations,
 * and the width and style setters change the base or fields in place, then call invalidateShape,
 * which drops the cached bounds and the lazily created cache. getBounds rebuilds the bounds on
 * demand by widening the base bounds by the width on every side. contains2D rejects points outside
 * those bounds, accepts points inside the base, and otherwise measures distances to the base's
 * segments, applying butt or round end caps to open lines.
 */
package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdCache;

/**
 * Custom shape, representing the buffer around another shape.
 */
public class TLcdXYGeoBuffer extends ALcd2DEditableShape implements ILcd2DEditableGeoBuffer, ILcdCache {
  private static final int DEFAULT_STYLE = 0;

  /**
   * Shared by all instances and without fields of its own; it decides which base shapes the
   * constructor and setBaseShape accept.
   */
  private static final ShapeTypeFilter shapeFilter = new ShapeTypeFilter();

  /**
   * The base shape for the geo buffer.
   */
  private ILcdShape fBaseShape;

  /**
   * Cached shape bounds.
   */
  private ILcd2DEditableBounds fBounds;

  /**
   * Cap style used for the ends of line segments.
   */
  private int endCapStyle = CAP_ROUND;

  /**
   * Join style used for the corners connecting two line segments.
   */
  private int joinStyle = JOIN_ROUND;

  /**
   * Width of the geo buffer. This is the orthogonal distance from the corresponding baseShape.
   */
  private double fWidth;

  /**
   * Created on the first insertIntoCache, and discarded by clearCache or when removeCachedObject
   * empties it; being transient it is not serialized, and clone resets it on the copy.
   */
  private transient TLcdCache cache;

  static final long serialVersionUID = 2636316053339774555L;

  /**
   * Creates a TLcdXYGeoBuffer object with a width of 0, with an empty line as base shape.
   */
  public TLcdXYGeoBuffer() {
    // Delegates so that the default goes through the same type check and width validation as any
    // other base shape.
    this(new TLcdXYPolyline(), 0.0);
  }

  /**
   * Creates a new TLcdXYGeoBuffer instance with the given base shape and width.
   *
   * @param aShape    The base shape to use for this geo buffer.
   * @param aWidth    Width of this geo buffer. This is the orthogonal distance from the given axis.
   */
  public TLcdXYGeoBuffer(ILcdShape aShape, double aWidth) {
    super();
    // Rejects an unsupported base before any field is set; unlike setBaseShape, there is no
    // exemption for null here.
    if (!shapeFilter.accept(aShape)) {
      throw new IllegalArgumentException("ILcdShape type [" + aShape.getClass() + "] not supported.");
    }
    fBaseShape = aShape;
    // The base is assigned before setWidth because invalidateShape, reached through setWidth, also
    // clears the base shape's cache.
    setWidth(aWidth);
  }

  public void move2D(double aX, double aY) {
    // Point, polyline and polygon bases are themselves editable and move on their own.
    if (fBaseShape instanceof ILcd2DEditableShape) {
      ILcd2DEditableShape shape = (ILcd2DEditableShape) fBaseShape;
      shape.move2D(aX, aY);
    }

    // A complex polygon is moved by translating each member by the offset from its current focus
    // point to the target, e.g. focus (2, 3) moved to (5, 1) translates every polygon by (3, -2);
    // polygonsChanged is then called once after all members have changed.
    if (fBaseShape instanceof ILcdComplexPolygon) {
      ILcdEditableComplexPolygon complexPolygon = (ILcdEditableComplexPolygon) fBaseShape;
      ILcdPoint focusPoint = complexPolygon.getFocusPoint();
      double dx = aX - focusPoint.getX();
      double dy = aY - focusPoint.getY();
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ((ILcd2DEditableShape) complexPolygon.getPolygon(i)).translate2D(dx, dy);
      }
      complexPolygon.polygonsChanged();
    }

    //Reset cache
    invalidateShape();
  }

  /**
   * Same split as move2D, but the offset is given directly, so no focus point is needed for a
   * complex polygon.
   */
  public void translate2D(double aX, double aY) {
    if (fBaseShape instanceof ILcd2DEditableShape) {
      ILcd2DEditableShape shape = (ILcd2DEditableShape) fBaseShape;
      shape.translate2D(aX, aY);
    } else if (fBaseShape instanceof ILcdComplexPolygon) {
      ILcdEditableComplexPolygon complexPolygon = (ILcdEditableComplexPolygon) fBaseShape;
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ((ILcd2DEditableShape) complexPolygon.getPolygon(i)).translate2D(aX, aY);
      }
      complexPolygon.polygonsChanged();
    }

    //Reset cache
    invalidateShape();
  }

  public final double getWidth() {
    return fWidth;
  }

  public void setWidth(double aWidth) {
    // Zero is allowed; a negative width is rejected before any state changes.
    if (aWidth < 0) {
      throw new IllegalArgumentException("Width must not be negative");
    }
    fWidth = aWidth;

    //Reset cache
    invalidateShape();
  }

  public ILcdShape getBaseShape() {
    return fBaseShape;
  }

  public void setBaseShape(ILcdShape aShape) {
    // Null is accepted here, but getBounds, contains2D, getFocusPoint and equals dereference
    // fBaseShape, so a null base must be replaced before those run.
    if (aShape != null && !shapeFilter.accept(aShape)) {
      throw new IllegalArgumentException("ILcdShape type [" + aShape.getClass() + "] not supported.");
    }
    fBaseShape = aShape;
    invalidateShape();
  }

  /**
   * Synchronized together with getBounds, so a reset cannot interleave with the lazy bounds
   * computation.
   */
  public synchronized void invalidateShape() {
    // Cached bounds must be recalculated.
    fBounds = null;
    // Clear some cached measurements.
    clearCache();
  }

  public int getEndCapStyle() {
    return endCapStyle;
  }

  public void setEndCapStyle(int aEndCapStyle) {
    // The cap style is read only by contains2D, and only for point-list bases with two or more
    // points.
    if (aEndCapStyle != ILcdGeoBuffer.CAP_BUTT && aEndCapStyle != ILcdGeoBuffer.CAP_ROUND) {
      throw new IllegalArgumentException("End cap style must be ILcdGeoBuffer.CAP_BUTT or ILcdGeoBuffer.CAP_ROUND.");
    }

    endCapStyle = aEndCapStyle;

    // Clear the cache.
    invalidateShape();
  }

  public int getJoinStyle() {
    return joinStyle;
  }

  public void setJoinStyle(int aJoinStyle) {
    // The value is stored and returned, but contains2D does not read it.
    if (aJoinStyle != ILcdGeoBuffer.JOIN_ROUND) {
      throw new IllegalArgumentException("Join style must be ILcdGeoBuffer.JOIN_ROUND.");
    }

    joinStyle = aJoinStyle;

    // Clear the cache.
    invalidateShape();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    // The checks run cheapest first: reject points outside the widened box, accept points inside
    // the base itself, and only then measure distances.
    if (!getBounds().contains2D(aPoint)) {
      return false;
    }
    if (fBaseShape.contains2D(aPoint)) {
      return true;
    }
    // A point base, or a list with a single vertex, reduces to a disk whose radius is the width.
    if (fBaseShape instanceof ILcdPoint || getPointCount() == 1) {
      return TLcdCartesian.distance2D(getPoint(0), aPoint) <= getWidth();
    }
    // The polygon interiors already passed the containment test above, so only nearness to their
    // outlines remains.
    if (fBaseShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) fBaseShape;
      return isNearPolygon(polygon, aPoint);
    } else if (fBaseShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) fBaseShape;
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        if (isNearPolygon(complexPolygon.getPolygon(i), aPoint)) {
          return true;
        }
      }
    } else {
    /* The algorithm assumes a line of at least two points. */
      int npoints = getPointCount();
      // Reused as the output of each closestPointOnLineSegment call, where it receives the nearest
      // point on the segment.
      TLcdXYPoint point = new TLcdXYPoint();
      double dist;
      if (npoints == 0) {
        return false;
      } else if (npoints == 1) {
        return getPoint(0).contains2D(aPoint);
      }

      double rel_tolerance = 1.e-12; // relative precision
      // A nearest point within this distance of an end vertex counts as lying on that vertex,
      // where a butt cap may cut the buffer off.
      double abs_tolerance = 0.01;   // tolerance for raster rounding

      if (npoints == 2) {
        // special case for a line that has only two points
        dist = TLcdCartesian.closestPointOnLineSegment(getPoint(0), getPoint(1), aPoint, point);

        if (dist <= getWidth()) {
          if (getEndCapStyle() == CAP_ROUND) {
            return true;
          }
          // Butt cap: reject points that lie behind the start point
          if (TLcdCartesian.distance2D(getPoint(0), point) <= abs_tolerance) {
            // Compares the segment's heading with the direction from the nearest point to the
            // query point, in degrees, adding 360 to a negative difference; a difference strictly
            // between 90 and 270 means the point lies behind the start, e.g. heading 0 and
            // direction 180 give 180, which is rejected.
            double azim12 = TLcdCartesian.forwardAzimuth2D(getPoint(0), getPoint(1)) * (180 / Math.PI);
            double azim1p = TLcdCartesian.forwardAzimuth2D(point, aPoint) * (180 / Math.PI);
            double angle = azim12 - azim1p;
            if (angle < 0) {
              angle += 360;
            }
            if ((angle > 90) && (angle < 270)) {
              return false;
            }
          }
          // Butt cap: reject points that lie beyond the end point
          if (TLcdCartesian.distance2D(getPoint(1), point) <= abs_tolerance) {
            // Mirror of the start test, using the heading from the second point back to the first.
            double azim21 = TLcdCartesian.forwardAzimuth2D(getPoint(1), getPoint(0)) * (180 / Math.PI);
            double azim1p = TLcdCartesian.forwardAzimuth2D(point, aPoint) * (180 / Math.PI);
            double angle = azim21 - azim1p;
            if (angle < 0) {
              angle += 360;
            }
            if ((angle > 90) && (angle < 270)) {
              return false;
            }
          }
          return true;
        } else {
          return false;
        }
      }

      if (npoints > 2) {
        // test the segments in the middle
        for (int i = 1; i < npoints - 2; i++) {
          dist = TLcdCartesian.closestPointOnLineSegment(getPoint(i), getPoint(i + 1), aPoint, point);
          if (dist <= getWidth()) {
            return true;
          }
        }
      }

      // Check the first segment and the start cap and the last segment and the end cap
      dist = TLcdCartesian.closestPointOnLineSegment(getPoint(0), getPoint(1), aPoint, point);
      // For the first segment, a round cap or a nearest point away from the start vertex is
      // enough; a butt-cap point behind the start is not rejected here but falls through to the
      // last-segment test.
      if (dist <= getWidth()) {
        if (getEndCapStyle() == CAP_ROUND) {
          return true;
        }
        // Butt cap: reject points that lie behind the start point
        if (TLcdCartesian.distance2D(getPoint(0), point) <= abs_tolerance) {
          double azim12 = TLcdCartesian.forwardAzimuth2D(getPoint(0), getPoint(1)) * (180 / Math.PI);
          double azim1p = TLcdCartesian.forwardAzimuth2D(point, aPoint) * (180 / Math.PI);
          double angle = azim12 - azim1p;
          if (angle < 0) {
            angle += 360;
          }
          // Returns true only when the point lies ahead of the start; otherwise it keeps checking
          // instead of returning false.
          if (!((angle > 90) && (angle < 270))) {
            return true;
          }
        } else {
          return true;
        }
      }
      // test the last segment
      dist = TLcdCartesian.closestPointOnLineSegment(getPoint(npoints - 2), getPoint(npoints - 1), aPoint, point);
      // The last segment mirrors the first, but it is the final check, so a miss or a point beyond
      // the end returns false.
      if (dist <= getWidth()) {
        if (getEndCapStyle() == CAP_ROUND) {
          return true;
        }
        // Butt cap: reject points that lie beyond the end point
        if (TLcdCartesian.distance2D(getPoint(npoints - 1), point) <= abs_tolerance) {
          double azim21 = TLcdCartesian.forwardAzimuth2D(getPoint(npoints - 1), getPoint(npoints - 2)) * (180 / Math.PI);
          double azim1p = TLcdCartesian.forwardAzimuth2D(point, aPoint) * (180 / Math.PI);
          double angle = azim21 - azim1p;
          if (angle < 0) {
            angle += 360;
          }
          if ((angle > 90) && (angle < 270)) {
            return false;
          }
        }
        return true;
      } else {
        return false;
      }
    }
    // Reached only for a complex polygon none of whose members lies within the width.
    return false;
  }

  public boolean contains2D(double x, double y) {
    // Allocates a new point on each call and delegates to the point-based test.
    return contains2D(new TLcdXYPoint(x, y));
  }

  public ILcdPoint getFocusPoint() {
    return fBaseShape.getFocusPoint();
  }

  /**
   * Computed lazily and kept until invalidateShape clears it; synchronized together with
   * invalidateShape.
   */
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  /**
   * Any base that is not a point list counts as one point, matching getPoint, which returns the
   * base itself for every index.
   */
  private int getPointCount() {
    if (fBaseShape instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) fBaseShape;
      return pointList.getPointCount();
    } else {
      return 1;
    }
  }

  private ILcdPoint getPoint(int aIndex) {
    if (fBaseShape instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) fBaseShape;
      return pointList.getPoint(aIndex);
    } else {
      return (ILcdPoint) fBaseShape;
    }
  }

  /**
   * Re-calculates the bounds of this geo buffer.
   * The width serves as a buffer around the axis.
   */
  private void calculateBounds() {
    // Copies the base bounds so the base stays untouched, moves the corner down-left by the width,
    // and grows each side by twice the width; e.g. a 10 by 4 base at (0, 0) with width 2 becomes
    // 14 by 8 at (-2, -2).
    fBounds = fBaseShape.getBounds().cloneAs2DEditableBounds();
    fBounds.translate2D(-fWidth, -fWidth);
    fBounds.setWidth(fBounds.getWidth() + 2 * fWidth);
    fBounds.setHeight(fBounds.getHeight() + 2 * fWidth);
  }

  // Uses an algorithm similar to the algorithm in contains2D.

  private boolean isNearPolygon(ILcdPolygon aPolygon, ILcdPoint aPoint) {

    int npoints = aPolygon.getPointCount();
    if (npoints == 0) {
      return false;
    } else if (npoints == 1) {
      return TLcdCartesian.distance2D(aPolygon.getPoint(0), aPoint) <= getWidth();
    }

    TLcdLonLatPoint point = new TLcdLonLatPoint();
    double dist;

    // Tests each edge from vertex i to i + 1; the closing edge is handled separately below.
    for (int i = 0; i < npoints - 1; i++) {
      dist = TLcdCartesian.closestPointOnLineSegment(aPolygon.getPoint(i), aPolygon.getPoint(i + 1), aPoint, point);
      if (dist <= getWidth()) {
        return true;
      }
    }

    // With exactly two vertices, the closing edge would repeat the only edge, so it is skipped.
    if (npoints > 2) {
      dist = TLcdCartesian.closestPointOnLineSegment(aPolygon.getPoint(npoints - 1), aPolygon.getPoint(0), aPoint, point);
      if (dist <= getWidth()) {
        return true;
      }
    }
    return false;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Drops the cache object once it is empty, returning to the same state as before the first
   * insert.
   */
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
    // Cascades to the base shape when it is itself a cache, so invalidateShape resets both.
    if (fBaseShape instanceof ILcdCache) {
      ((ILcdCache) fBaseShape).clearCache();
    }
  }

  public Object clone() {
    TLcdXYGeoBuffer buffer = (TLcdXYGeoBuffer) super.clone();
    if (fBaseShape != null) {
      // Clones the base shape, so moving or translating the copy does not change the original's
      // base.
      buffer.fBaseShape = (ILcdShape) fBaseShape.clone();
    }
    buffer.cache = null; // don't clone the cache
    return buffer;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) return true;

    if (!super.equals(aObject)) return false;

    TLcdXYGeoBuffer other = (TLcdXYGeoBuffer) aObject;
    // Only the base shape and width are compared; cap and join styles play no part in equality.
    return fBaseShape.equals(other.fBaseShape) &&
        getWidth() == other.getWidth();
  }

  public int hashCode() {
    // The (int) cast keeps the low 32 bits of the width's bit pattern, which are XORed into the
    // inherited hash.
    return super.hashCode() ^ (int) Double.doubleToLongBits(getWidth());
  }

  public String toString() {
    return getClass().getName() +
        "(axis = " + fBaseShape +
        ", width = " + getWidth() +
        ")";
  }

  /**
   * Accepts editable points, polylines and polygons, and editable complex polygons whose members
   * are all 2D editable, as move2D and translate2D require when they cast each member.
   */
  private static final class ShapeTypeFilter implements ILcdFilter {

    public boolean accept(Object aObject) {
      if (aObject instanceof ILcd2DEditableShape &&
          (aObject instanceof ILcdPoint ||
              aObject instanceof ILcdPolyline ||
              aObject instanceof ILcdPolygon)) {
        return true;
      }
      if (aObject instanceof ILcdEditableComplexPolygon) {
        ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aObject;
        // An empty complex polygon passes, since the loop finds no member to reject.
        int count = complexPolygon.getPolygonCount();
        for (int i = 0; i < count; i++) {
          if (!(complexPolygon.getPolygon(i) instanceof ILcd2DEditableShape)) {
            return false;
          }
        }
        return true;
      }
      return false;
    }
  }
}
