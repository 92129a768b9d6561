package com.luciad.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.GeodesicCircleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Circular arc which is defined by 3 points: a start point and two intermediate points.
 * The curve passes through all three of them; its end point is its start point.
 */
public class CircularArc3Points extends AbstractShape2D implements MutableCornerRectangle, ILcdCache {

  /**
   * The ellipsoid, used to calculate the shape.
   */
  private Ellipsoid ellipsoid;

  /**
   * First point of the circular arc. The circle always passes through this point.
   */
  private GeodesicPoint startPoint = new GeodesicPoint();

  /**
   * The second point of the circular arc. The circle always passes through this point.
   */
  private GeodesicPoint intermediatePoint1 = new GeodesicPoint();

  /**
   * The third point of the circular arc. The circle always passes through this point.
   */
  private GeodesicPoint intermediatePoint2 = new GeodesicPoint();

  /**
   * Whether the center and the radius have already been calculated.
   */
  private boolean computed = false;

  /**
   * The bounds of the geodesic circle.
   */
  private transient ILcd2DEditableBounds fBounds = null;

  /**
   * The center of this shape.
   */
  private transient GeodesicPoint center = null;

  /**
   * The radius of this shape
   */
  private transient double radius = 0.0;

  /**
   * The cache that stores already computed data.
   */
  private transient ReferenceCache cache;

  public CircularArc3Points() {
  }

  /**
   * Constructs a CircularArc3Points with a given ellipsoid.
   *
   * @param ellipsoid the ellipsoid.
   */
  public CircularArc3Points(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
  }

  /**
   * Constructs a CircularArc3Points with a given start, intermediate1, and intermediate2 point and ellipsoid
   *
   * @param sp the start point
   * @param ip1 the first intermediate point
   * @param ip2 the second intermediate
   * @param ellipsoid the ellipsoid.
   */
  public CircularArc3Points(ILcdPoint sp, ILcdPoint ip1, ILcdPoint ip2, Ellipsoid ellipsoid) {
    this(sp.getX(), sp.getY(), ip1.getX(), ip1.getY(), ip2.getX(), ip2.getY(), ellipsoid);
  }

  /**
   * Constructs a CircularArc3Points with a given start, intermediate1, and intermediate2 point and ellipsoid
   *
   * @param x1 x-value start point
   * @param y1 y-value start point
   * @param x2 x-value first intermediate point
   * @param y2 y-value first intermediate point
   * @param x3 x-value second intermediate point
   * @param y3 y-value second intermediate point
   * @param ellipsoid the ellipsoid.
   */
  public CircularArc3Points(double x1, double y1,
                            double x2, double y2,
                            double x3, double y3,
                            Ellipsoid ellipsoid) {
    startPoint.move2D(x1, y1);
    intermediatePoint1.move2D(x2, y2);
    intermediatePoint2.move2D(x3, y3);
    this.ellipsoid = ellipsoid;
  }


  /**
   * Returns the ellipsoid in which the circular arc is defined.
   * @return the ellipsoid.
   */
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }


  /**
   * Sets the ellipsoid on which this circular arc is defined.
   * @param ellipsoid the new ellipsoid.
   */
  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    invalidate();
  }

  @Override
  public ILcdPoint getIntermediatePoint1() {
    return intermediatePoint1;
  }

  @Override
  public ILcdPoint getIntermediatePoint2() {
    return intermediatePoint2;
  }

  @Override
  public void setTopLeft(double x, double y) {
    startPoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setTopRight(double x, double y) {
    intermediatePoint1.move2D(x, y);
    invalidate();
  }

  @Override
  public void setBottomRight(double x, double y) {
    intermediatePoint2.move2D(x, y);
    invalidate();
  }

  @Override
  public void setBottomLeft(double x, double y) {
    // Unlike the setters above, this takes an offset: x and y are added to the start point's
    // current position.
    setTopLeft(startPoint.getX() + x, startPoint.getY() + y);
  }

  @Override
  public void setCenter(double x, double y) {
    // This takes an offset that moves the first intermediate point. It does not set a circle
    // center.
    setTopRight(intermediatePoint1.getX() + x, intermediatePoint1.getY() + y);
  }


  @Override
  public void setSize(double x, double y) {
    // This takes an offset that moves the second intermediate point.
    setBottomRight(intermediatePoint2.getX() + x, intermediatePoint2.getY() + y);
  }

  @Override
  public ILcdPoint getCenter() {
    ensureComputed();
    return center;
  }

  @Override
  public double getRadius() {
    ensureComputed();
    return radius;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    //the arc must be closed --> begin- and endpoint of an arc are the same point
    return getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    ensureComputed();
    return GeodesicCircleUtil.arcStartTangent2D(this, ellipsoid);
  }

  @Override
  public double getEndTangent2D() {
    ensureComputed();
    return GeodesicCircleUtil.arcEndTangent2D(this, ellipsoid);
  }

  @Override
  public double getTangent2D(double whereOnLine) {
    ensureComputed();
    return GeodesicCircleUtil.arcTangent2D(this, ellipsoid, whereOnLine);
  }

  @Override
  public double getLength2D(double start, double uLength) {
    ensureComputed();
    return GeodesicCircleUtil.arcLength2D(this, ellipsoid, start, uLength);
  }

  @Override
  public String getInterpolation() {
    return "circularArc3Points";
  }

  @Override
  public void computePointSFCT(double whereOnLine, ILcd3DEditablePoint p) {
    ensureComputed();
    GeodesicCircleUtil.computeArcPointSFCT(this, ellipsoid, whereOnLine, p);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint from, ILcdPoint to) {
    ensureComputed();
    return GeodesicCircleUtil.arcLineSegmentIntersectionCount(this, ellipsoid, from, to);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    ensureComputed();
    return GeodesicCircleUtil.arcFocusPoint(this, ellipsoid);
  }

  @Override
  public boolean contains2D(double x, double y) {
    // Unlike the other queries, this does not call ensureComputed, and passes only the points and
    // the ellipsoid.
    return GeodesicCircleUtil.arcContains2D(this, ellipsoid, x, y);
  }

  @Override
  public void translate2D(double translateX, double translateY) {
    // The arc's points are changed by the helper. This method does not call invalidate itself.
    GeodesicCircleUtil.translateArc2D(this, ellipsoid, translateX, translateY);
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // The center and radius are computed before the bounds, because the bounds computation reads
    // them from this arc.
    ensureComputed();
    if (fBounds == null) {
      fBounds = new GeoBox2D();
      GeodesicCircleUtil.computeArcBounds(this, ellipsoid, fBounds);
    }
    return fBounds;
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
    CircularArc3Points c;

    c = (CircularArc3Points) super.clone();

    //A clean accomplished cloned object with no cache
    c.startPoint = (GeodesicPoint) startPoint.clone();
    c.intermediatePoint1 = (GeodesicPoint) intermediatePoint1.clone();
    c.intermediatePoint2 = (GeodesicPoint) intermediatePoint2.clone();
    // The ellipsoid is shared between the original and the clone, while the three points are
    // copied so that edits stay independent.
    c.ellipsoid = ellipsoid;
    c.center = null;
    c.fBounds = null;
    // Resetting computed makes the clone derive its own center on first use instead of reading a
    // center it no longer has.
    c.computed = false;
    c.cache = null;

    return c;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null || getClass() != o.getClass())
      return false;

    if (!super.equals(o))
      return false;
      
    CircularArc3Points that = (CircularArc3Points) o;

    if (ellipsoid != null ? !ellipsoid.equals(that.ellipsoid) : that.ellipsoid != null)
      return false;

    if (!intermediatePoint2.equals(that.intermediatePoint2))
      return false;

    if (!intermediatePoint1.equals(that.intermediatePoint1))
      return false;

    if (!startPoint.equals(that.startPoint))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (ellipsoid != null ? ellipsoid.hashCode() : 0);
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + intermediatePoint2.hashCode();
    result = 31 * result + intermediatePoint1.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() +
        "(startpoint = " + getStartPoint() +
        ", firstintermediatepoint = " + getIntermediatePoint1() +
        ", secondintermediatepoint = " + getIntermediatePoint2() +
        ")";
  }

  /**
   * Every point or ellipsoid change must pass through here. Otherwise getCenter, getRadius and
   * getBounds would keep returning values from the old points.
   */
  private synchronized void invalidate() {
    computed = false;
    fBounds = null;
    clearCache();
  }

  /**
   * Ensures that the center and radius of this shape are calculated, and that they are valid.
   */
  private synchronized void ensureComputed() {
    if (computed == false) {
      if (center == null) {
        center = new GeodesicPoint();
      }
      // Once a radius has been computed, the previous value is passed back in when computing
      // again. The first computation, with a radius of 0, takes the arc-specific route.
      if (radius > 0) {
        radius = GeodesicCircleUtil.computeCenterAndRadius(getStartPoint(), getIntermediatePoint1(), getIntermediatePoint2(), ellipsoid, center, radius);
      } else {
        radius = GeodesicCircleUtil.computeArcCenterAndRadius(this, ellipsoid, center);
      }
      // This is set only after center and radius are both assigned. Callers are synchronized, so
      // none can observe a half-computed state.
      computed = true;
    }

  }
}
