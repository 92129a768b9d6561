package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdConstant;

/**
 * <p>An in-memory implementation of {@link com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer}
 * that is defined by a Lon-Lat base shape in combination with a width on a
 * given {@link com.luciad.geodesy.ILcdEllipsoid ellipsoid}. The width is expressed in
 * meters, measured along the ellipsoid surface.</p>
 * <p>In addition, user objects can be stored in this shape.</p>
 *
 */
public class TLcdLonLatGeoBuffer extends ALcd2DEditableShape implements ILcd2DEditableGeoBuffer, ILcdCache {

  /**
   * Fixed stream identifier for serialized instances; the cache field is transient, so it is never
   * written and starts out null after deserialization.
   */
  static final long serialVersionUID = 2636316053339774556L;

  /**
   * Declared here but never read by any code in this class.
   */
  private static final int NO_STYLE = 0;

  /**
   * One stateless instance serves every constructor and setBaseShape call, since the filter keeps
   * no state between calls.
   */
  private static final EditableShapeFilter SHAPE_FILTER = new EditableShapeFilter();

  private ILcdShape fBaseShape;
  // 1 is the round style, for both the end caps and the joins
  private int endCapStyle = 1;
  private int joinStyle = 1;
  private double fWidth;
  private ILcd2DEditableBounds fBounds;
  private ILcdEllipsoid fEllipsoid;
  //caches extra objects
  private transient TLcdCache cache;

  /**
   * Constructs a new <code>TLcdLonLatGeoBuffer</code> with a default base shape and width.
   * The default <code>ILcdEllipsoid</code> is used.
   */
  public TLcdLonLatGeoBuffer() {
    this(new TLcdLonLatPolyline(), 0.0, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Constructs a new <code>TLcdLonLatGeoBuffer</code> with the given base shape and width.
   * The default <code>ILcdEllipsoid</code> is used.
   * 
   * @param aShape The base shape of this geo buffer.
   * @param aWidth The width of this geo buffer.
   * @throws IllegalArgumentException <code>aShape</code> is not a supported shape type. Editable points,
   *                                  polylines, polygons and complex polygons are supported.
   */
  public TLcdLonLatGeoBuffer(ILcdShape aShape, double aWidth) {
    this(aShape, aWidth, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Constructs a new <code>TLcdLonLatGeoBuffer</code> with the given base shape, width and ellipsoid.
   * 
   * @param aShape The base shape.
   * @param aWidth The width of this geo buffer.
   * @param aEllipsoid The ellipsoid used to convert the width to a distance, in meters, along the ellipsoid surface.
   * @throws IllegalArgumentException <code>aShape</code> is not a supported shape type. Editable points,
   *                                  polylines, polygons and complex polygons are supported.
   */
  public TLcdLonLatGeoBuffer(ILcdShape aShape, double aWidth, ILcdEllipsoid aEllipsoid) {
    // A null base shape passes this check, but contains2D, getFocusPoint, equals and the point
    // helpers dereference it, so null is only usable as a temporary state.
    if (aShape != null && !SHAPE_FILTER.accept(aShape)) {
      throw new IllegalArgumentException("ILcdShape type [" + aShape.getClass() + "] not supported.");
    }
    fBaseShape = aShape;
    // The ellipsoid is set before the width so that every invalidation already sees the final
    // ellipsoid; both setters clear the bounds and the cache.
    setEllipsoid(aEllipsoid);
    setWidth(aWidth);
  }

  // Implementations for ILcdEditableGeoBuffer interface

  @Override
  public void move2D(double aX, double aY) {
    if (fBaseShape instanceof ILcd2DEditableShape) {
      ILcd2DEditableShape shape = (ILcd2DEditableShape) fBaseShape;
      shape.move2D(aX, aY);
    }
    // A complex polygon is not handled by the branch above, so each member polygon is shifted by
    // the offset between the target and the current focus point, then polygonsChanged is called so
    // that derived data is rebuilt.
    if (fBaseShape instanceof ILcdComplexPolygon) {
      // Move every polygon of the complex polygon over the same delta as the base point has moved.
      ILcdEditableComplexPolygon complexPolygon = (ILcdEditableComplexPolygon) fBaseShape;
      // The focus point is read once, before any polygon moves, because moving the polygons may
      // shift it and would skew dx and dy for the later ones.
      ILcdPoint focusPoint = complexPolygon.getFocusPoint();
      double dx = aX - focusPoint.getX();
      double dy = aY - focusPoint.getY();
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ((ILcd2DEditableShape) complexPolygon.getPolygon(i)).translate2D(dx, dy);
      }
      complexPolygon.polygonsChanged();
    }
    // The cached bounds and contour depend on the base shape geometry, so they are discarded after
    // every move.
    invalidateShape();
  }

  @Override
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
    invalidateShape();
  }

  // Implementations for ILcdGeoBuffer interface

  public final double getWidth() {
    return fWidth;
  }

  public void setWidth(double aWidth) {
    // Zero is allowed and gives a buffer that covers only the base shape itself; a negative width
    // throws and leaves the old width in place.
    if (aWidth < 0) {
      throw new IllegalArgumentException("Width must not be negative");
    }
    fWidth = aWidth;
    invalidateShape();
  }

  /**
   * Returns the ILcdShape specifying the base shape of this buffer.  The
   * return value is a reference to the actual ILcdShape so you can modify
   * it using the ILcdShape methods. Make sure to call <code>invalidateShape()</code>
   * if you change the base shape in order to calculate the buffer again.
   * <i>Remark:</i> changing the base shape without calling <code>invalidateShape()</code>
   * afterwards has undefined results on this geo buffer.
   *
   * @return the base shape
   */
  public ILcdShape getBaseShape() {
    return fBaseShape;
  }

  public void setBaseShape(ILcdShape aShape) {
    if (aShape != null && !SHAPE_FILTER.accept(aShape)) {
      throw new IllegalArgumentException("ILcdShape type [" + aShape.getClass() + "] not supported.");
    } else {
      fBaseShape = aShape;
      invalidateShape();
    }
  }

  /**
   * Synchronized together with getBounds so that a reader never sees bounds that are half computed
   * from an old geometry.
   */
  public synchronized void invalidateShape() {
    fBounds = null;
    clearCache();
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }


  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    invalidateShape();
  }

  public int getEndCapStyle() {
    return endCapStyle;
  }

  public void setEndCapStyle(int aEndCapStyle) {
    // Only the values 2 (butt) and 1 (round) are accepted, as the error message states; contains2D
    // treats any style other than 1 as butt.
    if (aEndCapStyle != 2 && aEndCapStyle != 1) {
      throw new IllegalArgumentException("End cap style must be ILcdGeoBuffer.CAP_BUTT or ILcdGeoBuffer.CAP_ROUND.");
    } else {
      endCapStyle = aEndCapStyle;
      invalidateShape();
    }
  }

  public int getJoinStyle() {
    return joinStyle;
  }

  public void setJoinStyle(int aJoinStyle) {
    // Round, value 1, is the only join style that is accepted.
    if (aJoinStyle != 1) {
      throw new IllegalArgumentException("Join style must be ILcdGeoBuffer.JOIN_ROUND.");
    } else {
      joinStyle = aJoinStyle;
      invalidateShape();
    }
  }

  public boolean contains2D(ILcdPoint aPoint) {
    // if the point is not in the bounds, we're done immediately
    if (!getBounds().contains2D(aPoint)) {
      return false;
    }
    // if the point is in the axis, we're done immediately
    if (fBaseShape.contains2D(aPoint)) {
      return true;
    }
    // if it is a point or a polyline with only one point handle it as a point
    if (fBaseShape instanceof ILcdPoint || getPointCount() == 1) {
      return fEllipsoid.geodesicDistance(getPoint(0), aPoint) <= getWidth();
    }

    // polygons are tested against each of their edges
    if (fBaseShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) fBaseShape;
      return isNearPolygon(polygon, aPoint);
    } else if (fBaseShape instanceof ILcdComplexPolygon) {
      // check every polygon in the complex polygon
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) fBaseShape;
      int count = complexPolygon.getPolygonCount();

      for (int i = 0; i < count; i++) {
        if (isNearPolygon(complexPolygon.getPolygon(i), aPoint)) {
          return true;
        }
      }
      return false;
    }

    // Only polylines reach this point; polygons and complex polygons returned above.
    int npoints = getPointCount();
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    if (npoints == 0) {
      return false;
    } else if (npoints == 1) {
      return getPoint(0).contains2D(aPoint);
    } else {
      // The tolerances are passed to the closest-point search; abs_tolerance, 0.01 m, also decides
      // whether the closest point coincides with an endpoint.
      double rel_tolerance = 1e-12;
      double abs_tolerance = 0.01; // 1 cm
      if (npoints == 2) {
        double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(0), getPoint(1),
                                                               aPoint, fEllipsoid,
                                                               rel_tolerance, abs_tolerance, point);

        if (dist <= getWidth()) {
          if (getEndCapStyle() == 1) {
            return true;
          } else { // CAP_BUTT
            // if the closest point is not equal to an end point, return true
            // if the closest point is equal to an endpoint, return true if the
            // angle between the line and line to closest point is less than
            // 90 degrees
            double azim12, azim1p;
            // For a butt cap, a point whose closest point is the start vertex and that lies behind
            // the segment is excluded. The angle is normalised to 0..360 degrees, and anything
            // strictly between 90 and 270 lies behind. For example, azimuth to the second point 10
            // and azimuth to the query 200 give 170, which is outside.
            if (fEllipsoid.geodesicDistance(getPoint(0), point) <= abs_tolerance) {
              // RAD2DEG is 180/pi and converts radians to degrees.
              azim12 = fEllipsoid.forwardAzimuth2D(getPoint(0), getPoint(1)) * TLcdConstant.RAD2DEG;
              azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
              double angle = azim12 - azim1p;
              if (angle < 0) {
                angle += 360;
              }
              if (angle > 90 && angle < 270) {
                return false;
              }
            }
            if (fEllipsoid.geodesicDistance(getPoint(1), point) <= abs_tolerance) {
              azim12 = fEllipsoid.forwardAzimuth2D(getPoint(1), getPoint(0)) * TLcdConstant.RAD2DEG;
              azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
              double angle = azim12 - azim1p;
              if (angle < 0) {
                angle += 360;
              }
              if (angle > 90 && angle < 270) {
                return false;
              }
            }
          }
          // the closest point is a middle point
          return true;
        } else {
          return false;
        }
      } else if (npoints > 2) {
        // first check the linesegments which are not endlinesegments
        // if one of them is closer than width -> the point is inside
        for (int i = 1; i < npoints - 2; i++) {
          double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(i), getPoint(i + 1),
                                                                 aPoint, fEllipsoid,
                                                                 rel_tolerance, abs_tolerance, point);
          if (dist <= getWidth()) {
            // middle point -> test with other line segments can be skipped
            return true;
          }
        }
      }

      // For the first segment only the start vertex can be a cap; its other end is an interior
      // vertex covered by the round join.
      double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(0), getPoint(1),
                                                             aPoint, fEllipsoid,
                                                             rel_tolerance, abs_tolerance, point);
      // Returning here skips the last segment. That segment would only add coverage, so a hit is
      // final, and a miss falls through to check it.
      if (dist <= getWidth()) {
        if (getEndCapStyle() == 1) {
          return true;
        } else { // CAP_BUTT
          // if the closest point is not equal to an end point, return true
          // if the closest point is equal to an endpoint, return true if the
          // angle between the line and line to closest point is less than
          // 90 degrees
          if (fEllipsoid.geodesicDistance(getPoint(0), point) <= abs_tolerance) {
            double azim12 = fEllipsoid.forwardAzimuth2D(getPoint(0), getPoint(1)) * TLcdConstant.RAD2DEG;
            double azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
            double angle = azim12 - azim1p;
            if (angle < 0) {
              angle += 360;
            }
            if (!(angle > 90 && angle < 270)) {
              return true;
            }
          } else {
            return true;
          }
        }
      }
      // For the last segment only the final vertex is checked for a butt cap.
      dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(npoints - 2),
                                                      getPoint(npoints - 1),
                                                      aPoint, fEllipsoid,
                                                      rel_tolerance, abs_tolerance, point);
      if (dist <= getWidth()) {
        if (getEndCapStyle() == 1) {
          return true;
        } else { // CAP_BUTT
          // if the closest point is not equal to an end point, return true
          // if the closest point is equal to an endpoint, return true if the
          // angle between the line and line to closest point is less than
          // 90 degrees
          if (fEllipsoid.geodesicDistance(getPoint(npoints - 1), point) <= abs_tolerance) {
            double azim21 = fEllipsoid.forwardAzimuth2D(getPoint(npoints - 1), getPoint(npoints - 2)) * TLcdConstant.RAD2DEG;
            double azim1p = fEllipsoid.forwardAzimuth2D(point, aPoint) * TLcdConstant.RAD2DEG;
            double angle = azim21 - azim1p;
            if (angle < 0) {
              angle += 360;
            }
            if (angle > 90 && angle < 270) {
              return false;
            }
          }
          return true;
        }
      } else {
        return false;
      }
    }
  }

  /**
   * Tests if the geo buffer contains the specified point.
   */
  public boolean contains2D(double x, double y) {
    TLcdLonLatPoint aPoint = new TLcdLonLatPoint(x, y);
    return contains2D(aPoint);
  }

  /**
   * Returns the focus point of this shape.
   * The focus point is used for editing. When the location of the label
   * associated with this objects needs to be connected to another part
   * of this shape, the label should display such a line to this focus point.
   *
   * @return the focus point of this shape
   */
  public ILcdPoint getFocusPoint() {
    return fBaseShape.getFocusPoint();
  }

  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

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

  private void calculateBounds() {
    // The bounds are derived from the full buffer contour on the ellipsoid, so they are costly;
    // getBounds caches them until invalidateShape is called.
    fBounds = TLcdEllipsoidUtil.computeBufferContour2D(this, fEllipsoid).getBounds().cloneAs2DEditableBounds();
  }

  private boolean isNearPolygon(ILcdPolygon aPolygon, ILcdPoint aPoint) {
    // Polygon buffers have no caps: each edge, including the closing edge from the last vertex
    // back to the first, is tested against the width.
    int npoints = aPolygon.getPointCount();
    if (npoints == 0) {
      return false;
    } else if (npoints == 1) {
      return fEllipsoid.geodesicDistance(aPolygon.getPoint(0), aPoint) <= getWidth();
    } else {
      double rel_tolerance = 1e-12;
      double abs_tolerance = 0.01; // 1 cm
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      for (int i = 0; i < npoints - 1; i++) {
        double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(aPolygon.getPoint(i), aPolygon.getPoint(i + 1),
                                                               aPoint, fEllipsoid,
                                                               rel_tolerance, abs_tolerance, point);
        if (dist <= getWidth()) {
          return true;
        }
      }
      // A two-point polygon has only one distinct edge, which the loop already tested, so it gets
      // no closing edge.
      if (npoints > 2) {
        double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(aPolygon.getPoint(npoints - 1),
                                                               aPolygon.getPoint(0),
                                                               aPoint, fEllipsoid,
                                                               rel_tolerance, abs_tolerance, point);
        return dist <= getWidth();
      }
    }
    return false;
  }

  // Cacheable implementation
  public void insertIntoCache(Object aKey,
                              Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An empty cache is dropped so that an object with no cached entries holds no map.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;      // throw away cache
    // Clearing also cascades into the base shape's cache, because data cached there goes stale
    // with the same edits.
    if (fBaseShape instanceof ILcdCache) {
      ((ILcdCache) fBaseShape).clearCache();
    }
  }

  public Object clone() {
    TLcdLonLatGeoBuffer buffer = (TLcdLonLatGeoBuffer) super.clone();
    if (fBaseShape != null) {
      // The base shape is deep-copied so that editing the clone never moves the original.
      buffer.fBaseShape = (ILcdShape) fBaseShape.clone();
    }
    buffer.cache = null;     // cache is not cloned
    return buffer;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    // The cast relies on super.equals having already rejected objects of another class.
    TLcdLonLatGeoBuffer other = (TLcdLonLatGeoBuffer) aObject;

    return
        fBaseShape.equals(other.fBaseShape) &&
        getWidth() == other.getWidth() &&
        getEllipsoid().equals(other.getEllipsoid());
  }


  public int hashCode() {
    return super.hashCode() ^
           (int) Double.doubleToLongBits(getWidth()) ^
           getEllipsoid().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(axis = " + fBaseShape + ", width = " + getWidth() + ")";
  }

  private static final class EditableShapeFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Simple shapes must be 2D-editable so that move2D and translate2D can change them.
      if (aObject instanceof ILcd2DEditableShape &&
          (aObject instanceof ILcdPoint ||
           aObject instanceof ILcdPolyline ||
           aObject instanceof ILcdPolygon)) {
        return true;
      }

      // A complex polygon is accepted only if every member polygon is 2D-editable, because move2D
      // and translate2D cast each member.
      if (aObject instanceof ILcdEditableComplexPolygon) {
        // Every polygon has to be an instance of ILcd2DEditableShape.
        ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aObject;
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
