package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>Represents a two-dimensional buffer region in the geographic reference system
 * of the world.</p>
 */
public class TLcdLonLatBuffer extends ALcd2DEditableShape
    implements ILcd2DEditablePointList, ILcdCache {

  static final long serialVersionUID = 2636316053339774557L;
  /**
   * Indicates whether caching for this class is on or off.
   */
  private static final boolean bufferEnabled = true;

  /**
   * The axis is held by reference, so editing the returned polyline directly bypasses the cache
   * clearing done by the mutators below.
   */
  private TLcdLonLatPolyline axisPolyline;
  private double fWidth;
  private ILcdEllipsoid fEllipsoid;
  /**
   * Lazily built by getContour and only reset by initFromPolyline or clone; the width, ellipsoid
   * and point mutators all go through initFromPolyline to drop it.
   */
  private TLcdLonLatPolygon contour;
  private TLcdComplexPolygon complexContour;
  /**
   * Transient and created on first insert, so a deserialized or cloned buffer starts with no cache
   * entries.
   */
  private transient TLcdCache cache;

  public TLcdLonLatBuffer(TLcdLonLatPolyline aAxisPolyline, double aWidth, ILcdEllipsoid aEllipsoid) {
    initFromPolyline(aAxisPolyline, aWidth, aEllipsoid);
  }

  public TLcdLonLatBuffer(ILcd2DEditablePoint[] aAxisPointArray, double aWidth, ILcdEllipsoid aEllipsoid) {
    initFromPoints(aAxisPointArray, aWidth, aEllipsoid);
  }

  public TLcdLonLatBuffer(TLcdLonLatPolyline aAxisPolyline, double aWidth) {
    initFromPolyline(aAxisPolyline, aWidth, TLcdEllipsoid.DEFAULT);
  }

  public TLcdLonLatBuffer(ILcd2DEditablePoint[] aAxisPointArray, double aWidth) {
    initFromPoints(aAxisPointArray, aWidth, TLcdEllipsoid.DEFAULT);
  }

  public TLcdLonLatBuffer() {
    // The no-argument buffer has an empty axis and a width of 300000.
    initFromPolyline(new TLcdLonLatPolyline(), 300000, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Initializes the LonLatBuffer
   *
   * @param aAxisPointArray the array of the points of the axis polyline.
   * @param aWidth          the width of the buffer.
   * @param aEllipsoid      the ellipsoid of the buffer.
   */
  private void initFromPoints(ILcd2DEditablePoint[] aAxisPointArray, double aWidth, ILcdEllipsoid aEllipsoid) {
    // The given points are wrapped, not copied, so later edits to those point objects change the
    // axis without clearing the contour.
    TLcd2DEditablePointList point_list_axis = new TLcd2DEditablePointList(aAxisPointArray, false);
    axisPolyline = new TLcdLonLatPolyline(point_list_axis);
    initFromPolyline(axisPolyline, aWidth, aEllipsoid);
  }

  /**
   * Initializes the LonLatBuffer.
   *
   * @param aAxisPolyline the axis polyline of the buffer.
   * @param aWidth        the width of the buffer.
   * @param aEllipsoid    the ellipsoid of the buffer.
   */
  private void initFromPolyline(TLcdLonLatPolyline aAxisPolyline, double aWidth, ILcdEllipsoid aEllipsoid) {
    fWidth = aWidth;
    axisPolyline = aAxisPolyline;
    fEllipsoid = aEllipsoid;
    // Both contours are dropped before clearCache, so clearCache finds them null and only clears
    // the axis polyline and the generic cache.
    complexContour = null;
    contour = null;
    clearCache();
  }

  /**
   * Returns the width of the buffer.
   *
   * @return the width of the buffer.
   */
  public final double getWidth() {
    return fWidth;
  }

  /**
   * Sets the width of the buffer. A negative width is set to 0.
   *
   * @param aWidth the width of the buffer.
   */
  public void setWidth(double aWidth) {
    // Negative widths are clamped to 0 instead of rejected, unlike the radius check on circles.
    if (aWidth >= 0) {
      fWidth = aWidth;
    } else {
      fWidth = 0;
    }
    clearCache();
    // This call rebuilds nothing itself; it resets the contour so the next getContour recomputes
    // it with the new width.
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Returns the ellipsoid of this buffer.
   *
   * @return the ellipsoid.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid of this buffer.
   *
   * @param aEllipsoid the ellipsoid of the buffer.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    clearCache();
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Returns the number of points of the axis polyline of this buffer.
   *
   * @return the number of points.
   */
  @Override
  public final int getPointCount() {
    return axisPolyline.getPointCount();
  }

  /**
   * Returns the i-th point of the axis polyline of this buffer.
   *
   * @param aIndex the index of the point in the polyline.
   * @return the point.
   */
  @Override
  public final ILcdPoint getPoint(int aIndex) {
    return axisPolyline.getPoint(aIndex);
  }

  /**
   * Removes the i-th specified point from the buffer.
   *
   * @param aIndex the index of the point in the polyline.
   */
  @Override
  public void removePointAt(int aIndex) {
    axisPolyline.removePointAt(aIndex);
    // Every axis edit is followed by initFromPolyline so that the contour, bounds and containment
    // answers stop using the old axis.
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Moves the buffer to the location specified by the x and y parameters.
   *
   * @param aX the x-coordinate of the new position.
   * @param aY the y-coordinate of the new position.
   */
  @Override
  public void move2D(double aX, double aY) {
    axisPolyline.move2D(aX, aY);
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Translates the buffer by the x and y parameters.
   *
   * @param aX the x-offset.
   * @param aY the y-offset.
   */
  @Override
  public void translate2D(double aX, double aY) {
    axisPolyline.translate2D(aX, aY);
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Moves the i-th point polyline of the buffer to the location specified by the x and y parameters.
   *
   * @param aIndex the index of the point in the polyline.
   * @param aX     the x-coordinate of the new position.
   * @param aY     the y-coordinate of the new position.
   */
  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    axisPolyline.move2DPoint(aIndex, aX, aY);
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Translates the i-th point of the buffer by the x and y parameters.
   *
   * @param aIndex the index of the point in the polyline.
   * @param aX     the x-offset.
   * @param aY     the y-offset.
   */
  @Override
  public void translate2DPoint(int aIndex, double aX, double aY) {
    axisPolyline.translate2DPoint(aIndex, aX, aY);
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }

  /**
   * Adds a point at the location specified by the x and y parameters.
   *
   * @param aIndex the index of the point in the polyline.
   * @param aX     the x-coordinate of the new point.
   * @param aY     the y-coordinate of the new point.
   */
  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    axisPolyline.insert2DPoint(aIndex, aX, aY);
    initFromPolyline(axisPolyline, fWidth, fEllipsoid);
  }


  /**
   * Returns a polygonized representation of the outline of this buffer.
   *
   * @return the contour of this buffer.
   */
  public synchronized ILcd2DEditablePolygon getContour() {
    // Synchronized so two threads cannot both build the contour; the result stays until the next
    // edit resets it.
    if (contour == null) {
      contour = createContour(this);
    }
    return contour;
  }

  /**
   * Returns the axis polyline of this buffer.
   *
   * @return the axis of this buffer.
   */
  public final ILcd2DEditablePolyline getAxisPolyline() {
    return axisPolyline;
  }


  // Implementations for interface ILcdShape

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // The bounds test is a cheap rejection before the polygon test, but getBounds itself forces
    // the contour to be built.
    if (!getBounds().contains2D(aPoint)) {
      return false;
    }
    return getContour().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    // Unlike the point overload, this one skips the bounds pre-check and goes straight to the
    // contour.
    return getContour().contains2D(x, y);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return axisPolyline.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds come from the polygonized contour, so they cost a full contour build on first use
    // after any edit.
    return getContour().getBounds();
  }

  // Implementations for interface ILcdCache

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The flag is a compile-time constant true, so this early return never runs.
    if (!bufferEnabled) {
      return;
    }
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // The cache is released as soon as its last entry is removed, keeping idle buffers without a
      // cache object.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
    axisPolyline.clearCache();
    if (complexContour != null) {
      complexContour.clearCache();
    }
    if (contour != null) {
      contour.clearCache();
    }
  }

  // Implementations for overwritten java.lang.Object methods

  @Override
  public Object clone() {
    // The axis is cloned too, so edits to the clone's axis do not change the original.
    TLcdLonLatBuffer buffer = (TLcdLonLatBuffer) super.clone();
    buffer.axisPolyline = (TLcdLonLatPolyline) axisPolyline.clone();

    //Clear all caches.
    buffer.contour = null;
    buffer.complexContour = null;
    buffer.cache = null;

    return buffer;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    TLcdLonLatBuffer other = (TLcdLonLatBuffer) aObject;
    // The cast relies on super.equals having rejected objects of another class; widths compare
    // with ==, so 0.0 and -0.0 count equal.
    return axisPolyline.equals(other.axisPolyline) &&
           getWidth() == other.getWidth() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(getWidth());
    // Folds the 64-bit width bits into an int; the axis is left to super.hashCode and the
    // ellipsoid must not be null.
    return super.hashCode() ^ (int) (bits ^ (bits >>> 32)) ^ getEllipsoid().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() + "(axis = " + axisPolyline + ", width = " + getWidth() + ")";
  }

  /**
   * Number of points on each half circle that closes the contour at the ends of the axis.
   */
  private static final int CAP_POINT_COUNT = 18;

  /**
   * Builds the contour of the given buffer: the points at the buffer's width to the left of each
   * axis segment (seen in the direction of the axis), a half circle around the last axis point, the
   * points to the right of each segment going back, and a half circle around the first axis point.
   * At each bend the outer side gets an arc around the axis point and the inner side the one point
   * where the two offset sides meet. All distances are geodesic on the buffer's ellipsoid.
   *
   * @param aBuffer the buffer
   * @return a polygon around the axis of the buffer
   */
  private static TLcdLonLatPolygon createContour(TLcdLonLatBuffer aBuffer) {
    ILcdEllipsoid ellipsoid = aBuffer.getEllipsoid();
    ILcd2DEditablePolyline axis = aBuffer.getAxisPolyline();
    double width = aBuffer.getWidth();
    TLcd2DEditablePointList points = new TLcd2DEditablePointList();
    int count = axis.getPointCount();
    if (count == 0) {
      return new TLcdLonLatPolygon(points, ellipsoid);
    }
    if (count == 1) {
      // A single axis point gives a circle.
      addPoint(points, ellipsoid, axis.getPoint(0), 0.0, width);
      addArc(points, ellipsoid, axis.getPoint(0), width, 0.0, 2 * Math.PI, 2 * CAP_POINT_COUNT);
      return new TLcdLonLatPolygon(points, ellipsoid);
    }
    // Left side, forward.
    for (int i = 0; i + 1 < count; i++) {
      ILcdPoint from = axis.getPoint(i);
      ILcdPoint to = axis.getPoint(i + 1);
      double azimuth = ellipsoid.forwardAzimuth2D(from, to);
      double backAzimuth = ellipsoid.forwardAzimuth2D(to, from);
      if (i == 0) {
        addPoint(points, ellipsoid, from, azimuth - Math.PI / 2, width);
      }
      if (i + 2 < count) {
        addJoin(points, ellipsoid, to, backAzimuth + Math.PI, ellipsoid.forwardAzimuth2D(to, axis.getPoint(i + 2)), width);
      } else {
        addPoint(points, ellipsoid, to, backAzimuth + Math.PI / 2, width);
      }
    }
    // Cap around the last point, from its left to its right side.
    ILcdPoint last = axis.getPoint(count - 1);
    double lastAzimuth = ellipsoid.forwardAzimuth2D(last, axis.getPoint(count - 2)) + Math.PI;
    addArc(points, ellipsoid, last, width, lastAzimuth - Math.PI / 2, Math.PI, CAP_POINT_COUNT);
    // Right side, backward.
    for (int i = count - 1; i > 0; i--) {
      ILcdPoint from = axis.getPoint(i);
      ILcdPoint to = axis.getPoint(i - 1);
      double azimuth = ellipsoid.forwardAzimuth2D(from, to);
      double backAzimuth = ellipsoid.forwardAzimuth2D(to, from);
      if (i == count - 1) {
        addPoint(points, ellipsoid, from, azimuth - Math.PI / 2, width);
      }
      if (i > 1) {
        addJoin(points, ellipsoid, to, backAzimuth + Math.PI, ellipsoid.forwardAzimuth2D(to, axis.getPoint(i - 2)), width);
      } else {
        addPoint(points, ellipsoid, to, backAzimuth + Math.PI / 2, width);
      }
    }
    // Cap around the first point, from its right back to its left side.
    ILcdPoint first = axis.getPoint(0);
    double firstAzimuth = ellipsoid.forwardAzimuth2D(first, axis.getPoint(1)) + Math.PI;
    addArc(points, ellipsoid, first, width, firstAzimuth - Math.PI / 2, Math.PI, CAP_POINT_COUNT);
    return new TLcdLonLatPolygon(points, ellipsoid);
  }

  private static void addPoint(TLcd2DEditablePointList aPoints, ILcdEllipsoid aEllipsoid, ILcdPoint aFrom, double aAzimuth, double aDistance) {
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT(aFrom, aDistance, Math.toDegrees(aAzimuth), point);
    aPoints.insert2DPoint(aPoints.getPointCount(), point.getX(), point.getY());
  }

  /**
   * Adds the join at an axis vertex of the side to the left of the direction of travel, which
   * arrives at aInAzimuth and leaves at aOutAzimuth: a round join when the axis turns right, else
   * the point on the bisector where the two offset sides meet.
   */
  private static void addJoin(TLcd2DEditablePointList aPoints, ILcdEllipsoid aEllipsoid, ILcdPoint aVertex,
                              double aInAzimuth, double aOutAzimuth, double aWidth) {
    double turn = Math.IEEEremainder(aOutAzimuth - aInAzimuth, 2 * Math.PI);
    if (turn < 0) {
      addPoint(aPoints, aEllipsoid, aVertex, aInAzimuth + turn / 2 - Math.PI / 2, aWidth / Math.cos(turn / 2));
      return;
    }
    addPoint(aPoints, aEllipsoid, aVertex, aInAzimuth - Math.PI / 2, aWidth);
    addArc(aPoints, aEllipsoid, aVertex, aWidth, aInAzimuth - Math.PI / 2, turn, (int) Math.ceil(turn / Math.PI * CAP_POINT_COUNT));
    addPoint(aPoints, aEllipsoid, aVertex, aOutAzimuth - Math.PI / 2, aWidth);
  }

  /**
   * Adds the points of an arc around aCenter, clockwise from aStartAzimuth over aSweep radians.
   */
  private static void addArc(TLcd2DEditablePointList aPoints, ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius,
                             double aStartAzimuth, double aSweep, int aSteps) {
    for (int i = 1; i < aSteps; i++) {
      addPoint(aPoints, aEllipsoid, aCenter, aStartAzimuth + aSweep * i / aSteps, aRadius);
    }
  }
}
