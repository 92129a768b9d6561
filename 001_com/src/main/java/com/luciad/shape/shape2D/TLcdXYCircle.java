package com.luciad.shape.shape2D;

import com.luciad.internal.geometry.cartesian.TLinXYCircleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * Default implementation for an <code>ILcd2DEditableCircle</code>.
 * <p/>
 * A TLcdXYCircle is a closed ring, continuous in the abscissa.
 */
public class TLcdXYCircle extends ALcd2DEditableShape implements ILcdRing, ILcd2DEditableCircle, ILcdCache {

  static final long serialVersionUID = -5612563527551905734L;

  private ILcd2DEditablePoint center;
  private double radius;

  private ILcd2DEditableBounds fBounds;
  private transient TLcdCache cache;

  /**
   * Creates an instance with the center at (0, 0).
   */
  public TLcdXYCircle() {
    this(0, 0, 0);
  }

  /**
   * Creates a new circle with the specified center and radius.
   *
   * @param aCenter the center point
   * @param aRadius a positive radius
   * @throws IllegalArgumentException if the specified radius is negative.
   */
  public TLcdXYCircle(ILcd2DEditablePoint aCenter, double aRadius) {
    // The given point is kept as it is, not copied, so moving it later also moves this circle.
    center = aCenter;
    checkRadius(aRadius);
    radius = aRadius;
  }

  /**
   * Creates a new circle with the specified center and radius.
   *
   * @param aX      the x coordinate of the center
   * @param aY      the y coordinate of the center
   * @param aRadius a positive radius
   * @throws IllegalArgumentException if the specified radius is negative.
   */
  public TLcdXYCircle(double aX, double aY, double aRadius) {
    center = new TLcdXYPoint(aX, aY);
    checkRadius(aRadius);
    radius = aRadius;
  }


  @Override
  public final ILcdPoint getCenter() {
    return center;
  }


  @Override
  public final double getRadius() {
    return radius;
  }


  @Override
  public void setRadius(double aRadius) {
    checkRadius(aRadius);
    radius = aRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkRadius(double aRadius) {
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," +
                                         aRadius +
                                         ": a circle cannot have a negative radius.");
    }
  }


  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }


  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;
  }


  public synchronized void calculateBounds() {
    fBounds = new TLcdXYBounds();
    TLinXYCircleUtil.calculateBounds(center, radius, fBounds);
  }

  // Inherited from ILcd2DEditableShape.


  @Override
  public boolean contains2D(double aX, double aY) {
    return TLinXYCircleUtil.contains2D(center, radius, aX, aY);
  }


  @Override
  public void move2D(double aX, double aY) {
    center.move2D(aX, aY);
    clearCache();
    // The bounds are moved along with the center instead of being rebuilt. Their corner stays one
    // radius below and to the left of the center.
    if (fBounds != null) {
      fBounds.move2D(aX - radius, aY - radius);
    }
  }


  @Override
  public void translate2D(double aX, double aY) {
    center.translate2D(aX, aY);
    clearCache();
    if (fBounds != null) {
      fBounds.translate2D(aX, aY);
    }
  }

  // Inherited from ILcdRing.


  @Override
  public ILcdPoint getStartPoint() {
    TLcdXYZPoint point = new TLcdXYZPoint();
    computePointSFCT(0, point);
    return point;
  }


  @Override
  public ILcdPoint getEndPoint() {
    return getStartPoint();
  }


  @Override
  public double getStartTangent2D() {
    // The tangent at the start and end point is always 90 degrees, which matches a start point on
    // the positive x side, traced counterclockwise.
    return 90;
  }


  @Override
  public double getEndTangent2D() {
    return 90;
  }


  @Override
  public double getLength2D(double aParam1,
                            double aParam2) {
    double totalLength = 2 * Math.PI * getRadius();
    // A parameter range that wraps past the start point is measured the long way round. For
    // example, 0.75 to 0.25 covers half the circle.
    if (aParam1 > aParam2) {
      return (1 - aParam1 + aParam2) * totalLength;
    } else if (aParam1 == aParam2) {
      return 0.0;
    } else {
      return (aParam2 - aParam1) * totalLength;
    }
  }


  @Override
  public String getInterpolation() {
    return "circleCenterPointWithRadius";
  }


  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinXYCircleUtil.computePointSFCT(center, radius, 0, aParam, aPointSFCT);
  }

  // Inherited from ILcdCache.


  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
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
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }


  @Override
  public void clearCache() {
    cache = null;
  }


  @Override
  public Object clone() {
    TLcdXYCircle circle = (TLcdXYCircle) super.clone();
    circle.center = (ILcd2DEditablePoint) center.clone();
    circle.fBounds = null;
    circle.cache = null;
    return circle;
  }


  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) { return true; }
    if (!super.equals(aObject)) { return false; }
    // Any ILcdCircle that passes the superclass check is compared by center and radius.
    ILcdCircle other = (ILcdCircle) aObject;
    return getCenter().equals(other.getCenter()) &&
           getRadius() == other.getRadius();
  }


  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(getRadius());
    return super.hashCode() ^
           getCenter().hashCode() ^
           (int) (bits ^ (bits >>> 32));
  }


  @Override
  public String toString() {
    return getClass().getName() + "(center = " + center + ", radius = " + radius + ")";
  }


  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinXYCircleUtil.getLineSegmentIntersectionCount(center, radius, aP1, aP2);
  }
}
