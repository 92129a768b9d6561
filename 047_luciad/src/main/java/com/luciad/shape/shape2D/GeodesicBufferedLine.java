package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.BufferShapes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Geometry;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * A polyline with a given width. The centerline of the line is defined by a polyline.
 */
public class GeodesicBufferedLine extends AbstractShape2D implements MutablePointSequence2D, ILcdCache {

  private static final boolean ENABLED = true;
  static final long serialVersionUID = 2636316053339774557L;
  private GeodesicPolyline3 axis;
  private double fWidth;
  private Ellipsoid ellipsoid;
  private GeodesicPolyline2 cachedShape;
  private Geometry cachedGeometry;
  private transient ReferenceCache cache;

  /**
   * Creates a new buffered line with the given centerline, width an ellipsoid.
   *
   * @param axis     the centerline of the line.
   * @param width    the width of the line.
   * @param ellipsoid the ellipsoid.
   */
  public GeodesicBufferedLine(GeodesicPolyline3 axis, double width, Ellipsoid ellipsoid) {
    setAxis(axis, width, ellipsoid);
  }

  /**
   * Creates a new buffered line with the centerline with vertices defined by vertices, width
   * and ellipsoid.
   *
   * @param vertices   a sequence of vertices Points that define the centerline of the line.
   * @param width    the width of the line.
   * @param ellipsoid the ellipsoid.
   */
  public GeodesicBufferedLine(ILcd2DEditablePoint[] vertices, double width, Ellipsoid ellipsoid) {
    setVertices(vertices, width, ellipsoid);
  }

  /**
   * Constructs a new buffered line with the given centerline, width
   * and default ellipsoid.
   *
   * @param axis  the centerline of the line.
   * @param width the width of the line.
   */
  public GeodesicBufferedLine(GeodesicPolyline3 axis, double width) {
    setAxis(axis, width, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Constructs a new buffered line with the centerline with vertices defined by vertices, width
   * and default ellipsoid.
   *
   * @param vertices a sequence of vertices Point2s that define the centerline of the line.
   * @param width  the width of the line.
   */
  public GeodesicBufferedLine(ILcd2DEditablePoint[] vertices, double width) {
    setVertices(vertices, width, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a new, empty GeodesicBufferedLine with a width of 300km and a default ellipsoid.
   */
  public GeodesicBufferedLine() {
    setAxis(new GeodesicPolyline3(), 300000, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Sets the centerline of this buffered line using an array of vertices.
   *
   * @param vertices the new vertices.
   * @param width  the new width of this shape.
   * @param ellipsoid the ellipsoid.
   */
  private void setVertices(ILcd2DEditablePoint[] vertices, double width, Ellipsoid ellipsoid) {
    VertexList vl = new VertexList(vertices, false);

    axis = new GeodesicPolyline3(vl);
    setAxis(axis, width, ellipsoid);
  }

  private void setAxis(GeodesicPolyline3 axis, double width, Ellipsoid ellipsoid) {
    // Every change to the axis, width or ellipsoid passes through here, so the derived outline and
    // geometry are dropped and rebuilt on next use.
    this.fWidth = width;
    this.axis = axis;
    this.ellipsoid = ellipsoid;
    cachedGeometry = null;
    cachedShape = null;
    clearCache();
  }

  /**
   * Returns the width of the buffered polyline.
   *
   * @return the width.
   */
  public final double getWidth() {
    return fWidth;
  }

  /**
   * Sets the width of the this buffered line.
   *
   * @param width the new width, if < 0 the width is set to 0.
   */
  public void setWidth(double width) {
    // A negative width is stored as 0.
    if (width >= 0) {
      fWidth = width;
    } else {
      fWidth = 0;
    }
    clearCache();
    setAxis(axis, fWidth, ellipsoid);

  }

  /**
   * Returns the ellipsoid of this shape.
   * @return the ellipsoid
   */
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Sets the ellipsoid of this shape.
   * @param ellipsoid the ellipsoid
   */
  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    clearCache();
    setAxis(axis, fWidth, this.ellipsoid);
  }

  /**
   * Returns the number of points of the centerline.
   */
  @Override
  public final int getPointCount() {
    return axis.getPointCount();
  }

  /**
   * Returns the num-th point of the centerline of this buffered line.
   *
   * @param num the point index.
   * @return the num-th point of the centerline..
   */
  @Override
  public final ILcdPoint getPoint(int num) {
    return axis.getPoint(num);
  }

  /**
   * Deletes the num-th vertex of the centerline.
   *
   * @param num the num-th point of the centerline that should be removed.
   */
  @Override
  public void removePointAt(int num) {
    // The axis is changed in place, and setAxis is then called again only to drop the shapes
    // derived from the old axis. The same holds for each point edit below.
    axis.removePointAt(num);
    setAxis(axis, fWidth, ellipsoid);
  }

  /**
   * Sets the movement location of the main axis-polygon to x,y.
   * @param x the x-coordinate.
   * @param y the y-coordinate.
   */
  @Override
  public void move2D(double x, double y) {
    axis.move2D(x, y);
    setAxis(axis, fWidth, ellipsoid);
  }

  /**
   * Translates the main axis-polygon by translateX, translateY.
   *
   * @param translateX the value to translate the x coordinate.
   * @param translateY the value to translate the y coordinate.
   */
  @Override
  public void translate2D(double translateX, double translateY) {
    axis.translate2D(translateX, translateY);
    setAxis(axis, fWidth, ellipsoid);
  }

  /**
   * Sets the point with index num on the main axis.
   */
  @Override
  public void move2DPoint(int num, double x, double y) {
    axis.move2DPoint(num, x, y);
    setAxis(axis, fWidth, ellipsoid);
  }

  /**
   * Translates the point with index num of the main axis, by a vector (dx,dy).
   */
  @Override
  public void translate2DPoint(int num, double dx, double dy) {
    axis.translate2DPoint(num, dx, dy);
    setAxis(axis, fWidth, ellipsoid);
  }

  @Override
  public void insert2DPoint(int pointIndex, double x, double y) {
    axis.insert2DPoint(pointIndex, x, y);
    setAxis(axis, fWidth, ellipsoid);
  }

  /**
   * Returns the shape that defines the surface of this buffered line.
   *
   * @return the surface of this buffered line.
   */
  public synchronized MutableOrientedPointSequence2D getShape() {
    // The outline is built lazily and kept until the next change. The method is synchronized so
    // that concurrent callers share a single build.
    if (cachedShape == null) {
      cachedShape = BufferShapes.toPolygon2D(this);
    }
    return cachedShape;
  }

  /**
   * Returns the centerline of this buffered line.
   *
   * @return the centerline of this buffered line.
   */
  public final MutablePolygon2D getAxis() {
    return axis;
  }

  @Override
  public boolean contains2D(ILcdPoint p) {
    // The cheap bounds test runs first, so most misses skip the polygon containment test.
    if (!getBounds().contains2D(p)) {
      return false;
    }
    return getShape().contains2D(p);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return getShape().contains2D(x, y);
  }

  /**
   * Returns a point on the centerline of this buffered line.
   *
   * @return a point on the centerline of this buffered line.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return axis.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return getShape().getBounds();
  }


  @Override
  public void insertIntoCache(Object key, Object object) {
    // The cache is created on the first insert and released again when it becomes empty, so a line
    // with no cached objects holds no cache.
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
    axis.clearCache();
    if (cachedGeometry != null) {
      cachedGeometry.clearCache();
    }
    if (cachedShape != null) {
      cachedShape.clearCache();
    }
  }

  @Override
  public Object clone() {
    GeodesicBufferedLine c;

    // The clone gets no cached outline, geometry or cache, so it never reuses values derived from
    // the original's state.
    c = (GeodesicBufferedLine) super.clone();

    // A clean accomplished cloned object with no cache
    c.axis = (GeodesicPolyline3) axis.clone();
    c.cachedShape = null;
    c.cachedGeometry = null;
    c.cache = null;

    return c;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The cast below depends on super.equals returning false for objects of another type.
    if (!super.equals(o)) {
      return false;
    }
    GeodesicBufferedLine geodesicBufferedLine = (GeodesicBufferedLine) o;

    return
        axis.equals(geodesicBufferedLine.axis) &&
            getWidth() == geodesicBufferedLine.getWidth() &&
            getEllipsoid().equals(geodesicBufferedLine.getEllipsoid());
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(getWidth());
    result = result ^ (int) (temp ^ (temp >>> 32));
    // The axis is left out of the hash. Equal lines still hash alike, because equals also compares
    // width and ellipsoid.
    result = result ^ getEllipsoid().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() +
        "(axis = " + axis +
        ", width = " + getWidth() + ")";
  }
}
