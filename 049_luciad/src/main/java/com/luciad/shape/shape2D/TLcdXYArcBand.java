/*
 * Models an editable band between an inner and an outer radius around a center point, swept from a
 * start angle over an arc angle, both in degrees. The radius and angle setters and translate2D
 * each drop the keyed cache and the stored bounds, so the next getBounds call rebuilds the bounds
 * from the current fields. Corner handling turns corner indices into points on the inner or outer
 * radius, and turns a dragged position back into a radius and an angle. Bounds and containment
 * tests both use a small EPSILON tolerance.
 */
package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.ILcdSHPEditableMeasureList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>Simple, generic, editable implementation of the <code>ILcdArcBand</code>
 * interface. It is Serializable and Cloneable.</p>
 */
public class TLcdXYArcBand extends ALcd2DEditableShape implements ILcd2DEditableArcBand, ILcdCache {

  static final long serialVersionUID = -2672569140453439745L;

  private ILcd2DEditablePoint center;
  private double minRadius;
  private double maxRadius;
  private double startAngle;
  private double arcAngle;
  /**
   * A null value marks the bounds as stale; getBounds rebuilds them on demand, and every geometric
   * change resets them to null.
   */
  private ILcd2DEditableBounds fBounds;
  /**
   * Transient, so it is not serialized. It stays null until the first insert, and clearCache or
   * emptying it sets it back to null.
   */
  private transient TLcdCache cache;

  /**
   * Used both as padding on each side of the bounds and as slack in the radius and angle tests of
   * contains2D.
   */
  private static final double EPSILON = 1e-08;

  /**
   * Creates an arc band centered at the origin with zero radii and angles.
   */
  public TLcdXYArcBand() {
    this(new TLcdXYPoint(), 0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Creates an <code>TLcdXYArcBand</code> that is a copy of the specified
   * <code>ILcd2DEditableArcBand</code>.
   *
   * @param a2DEditableArcBand The arc band to copy.
   */
  public TLcdXYArcBand(ILcd2DEditableArcBand a2DEditableArcBand) {
    // Only the center's coordinates are read later, so the new band gets its own point and does
    // not share the source's center.
    this(a2DEditableArcBand.getCenter(),
         a2DEditableArcBand.getMinRadius(),
         a2DEditableArcBand.getMaxRadius(),
         a2DEditableArcBand.getStartAngle(),
         a2DEditableArcBand.getArcAngle());
  }

  /**
   * Creates and initializes an <code>TLcdXYArcBand</code> that starts at the
   * specified start angle and spans the specified number of degrees.
   */
  public TLcdXYArcBand(ILcdPoint aCenter, double aMinRadius, double aMaxRadius,
                       double aStartAngle, double aArcAngle) {
    this(aCenter.getX(), aCenter.getY(),
         aMinRadius, aMaxRadius,
         aStartAngle, aArcAngle);
  }

  /**
   * Creates and initializes an <code>TLcdXYArcBand</code> that starts at the
   * specified start angle and spans the specified number of degrees.
   */
  public TLcdXYArcBand(double aCenterX, double aCenterY,
                       double aMinRadius, double aMaxRadius,
                       double aStartAngle, double aArcAngle) {
    super();
    center = new TLcdXYPoint(aCenterX, aCenterY);
    checkMinRadius(aMinRadius);
    checkMaxRadius(aMaxRadius);
    // Only the constructor checks that the radii are ordered. For example, min 5 with max 3 is
    // rejected here.
    if (aMinRadius > aMaxRadius) {
      throw new IllegalArgumentException("Minimum radius is larger than maximum radius");
    }
    minRadius = aMinRadius;
    maxRadius = aMaxRadius;
    startAngle = aStartAngle;
    arcAngle = aArcAngle;
  }

  public ILcdPoint getCenter() {
    return center;
  }

  public void setMinRadius(double aMinRadius) {
    checkMinRadius(aMinRadius);
    minRadius = aMinRadius;
    // The cached objects and bounds depend on the radius, so both are discarded. Otherwise
    // getBounds would keep returning the old rectangle.
    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double aRadius) {
    if (aRadius < 0.0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": an arcband cannot have a negative minimum radius.");
    }
  }

  private void checkMaxRadius(double aRadius) {
    if (aRadius < 0.0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": an arcband cannot have a negative maximum radius.");
    }
  }

  public final double getMinRadius() {
    return minRadius;
  }

  public void setMaxRadius(double aMaxRadius) {
    checkMaxRadius(aMaxRadius);
    maxRadius = aMaxRadius;
    clearCache();
    invalidateBounds();
  }

  public final double getMaxRadius() {
    return maxRadius;
  }

  public final double getStartAngle() {
    return startAngle;
  }

  public void setStartAngle(double aStartAngle) {
    startAngle = aStartAngle;
    clearCache();
    invalidateBounds();
  }

  public final double getArcAngle() {
    return arcAngle;
  }

  public void setArcAngle(double aArcAngle) {
    arcAngle = aArcAngle;
    clearCache();
    invalidateBounds();
  }

  /**
   * Corner 0 is the inner start point, 1 the outer start point, 2 the inner end point and 3 the
   * outer end point. Any other index leaves the point unchanged. The factor converts degrees to
   * radians. For example, center (0,0), minRadius 2 and startAngle 90 put corner 0 at about (0,2).
   */
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
    switch (aCorner) {
      case 0:
        a2DEditablePointSFCT.move2D(center.getX() + minRadius * Math.cos(startAngle * 0.017453292519943295),
                                    center.getY() + minRadius * Math.sin(startAngle * 0.017453292519943295));
        break;
      case 1:
        a2DEditablePointSFCT.move2D(center.getX() + maxRadius * Math.cos(startAngle * 0.017453292519943295),
                                    center.getY() + maxRadius * Math.sin(startAngle * 0.017453292519943295));
        break;
      case 2:
        a2DEditablePointSFCT.move2D(center.getX() + minRadius * Math.cos((startAngle + arcAngle) * 0.017453292519943295),
                                    center.getY() + minRadius * Math.sin((startAngle + arcAngle) * 0.017453292519943295));
        break;
      case 3:
        a2DEditablePointSFCT.move2D(center.getX() + maxRadius * Math.cos((startAngle + arcAngle) * 0.017453292519943295),
                                    center.getY() + maxRadius * Math.sin((startAngle + arcAngle) * 0.017453292519943295));
        break;
    }
  }

  public void moveCornerPoint2D(int aCorner, double aX, double aY) {
    // compute measures
    double r = TLcdCartesian.distance2D(center.getX(), center.getY(), aX, aY);
    // atan2 yields radians in [-180°, 180°] after this conversion to degrees. For example, a point
    // at (-1,0) relative to the center gives 180.
    double angle = Math.atan2(aY - center.getY(), aX - center.getX()) * 57.29577951308232;

    ILcdSHPEditableMeasureList.moveCorner(this, aCorner, angle, r);
  }

  public ILcdPoint getFocusPoint() {
    return center;
  }

  /**
   * Synchronized together with getBounds, so a reset cannot interleave with a lazy rebuild on
   * another thread.
   */
  private synchronized void invalidateBounds() {
    fBounds = null;
  }

  /**
   * Returns the same stored instance until a change invalidates it.
   */
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }

    return fBounds;
  }

  private void calculateBounds() {
    // compute the bounds
    double COS_START = Math.cos(Math.toRadians(startAngle));
    // The bounds start from the four corner points. The outer arc can bulge past those corners, so
    // each axis direction the arc sweeps adds its outer-radius extreme. For example, start 45, arc
    // 90 and maxRadius 10 give corners reaching y ≈ 7.07, but 90° lies inside the sweep, so y = 10
    // is included.
    double SIN_START = Math.sin(Math.toRadians(startAngle));
    double COS_END = Math.cos(Math.toRadians(this.startAngle + this.arcAngle));
    double SIN_END = Math.sin(Math.toRadians(this.startAngle + this.arcAngle));

    // begin with all corners
    fBounds = new TLcdXYBounds(this.center.getX() + this.minRadius * COS_START,
                               this.center.getY() + this.minRadius * SIN_START,
                               0, 0);
    fBounds.setToIncludePoint2D(this.center.getX() + this.minRadius * COS_END,
                                this.center.getY() + this.minRadius * SIN_END);
    fBounds.setToIncludePoint2D(this.center.getX() + this.maxRadius * COS_START,
                                this.center.getY() + this.maxRadius * SIN_START);
    fBounds.setToIncludePoint2D(this.center.getX() + this.maxRadius * COS_END,
                                this.center.getY() + this.maxRadius * SIN_END);

    // and now all interesting points
    if (TLcdCartesian.containsAngle(this.startAngle, this.arcAngle, 0)) {
      fBounds.setToIncludePoint2D(this.center.getX() + this.maxRadius,
                                  this.center.getY());
    }
    if (TLcdCartesian.containsAngle(this.startAngle, this.arcAngle, 90)) {
      fBounds.setToIncludePoint2D(this.center.getX(),
                                  this.center.getY() + this.maxRadius);
    }
    if (TLcdCartesian.containsAngle(this.startAngle, this.arcAngle, 180)) {
      fBounds.setToIncludePoint2D(this.center.getX() - this.maxRadius,
                                  this.center.getY());
    }
    if (TLcdCartesian.containsAngle(this.startAngle, this.arcAngle, 270)) {
      fBounds.setToIncludePoint2D(this.center.getX(),
                                  this.center.getY() - this.maxRadius);
    }

    // Pads the bounds by EPSILON on every side, so the width and height each grow by 2·EPSILON and
    // points exactly on the edge still fall inside.
    fBounds.move2D(fBounds.getLocation().getX() - EPSILON, fBounds.getLocation().getY() - EPSILON);
    fBounds.setWidth(fBounds.getWidth() + 2 * EPSILON);
    fBounds.setHeight(fBounds.getHeight() + 2 * EPSILON);
  }

  public boolean contains2D(double aX, double aY) {
    double r = TLcdCartesian.distance2D(this.center.getX(), this.center.getY(), aX, aY);
    // Accepts distances within EPSILON of either radius, so points lying on the inner or outer
    // circle count as inside.
    if (r + EPSILON < minRadius || r - EPSILON > maxRadius) {
      return false;
    }
    // At the center the atan2 angle is meaningless. The center is inside whenever the inner radius
    // is about zero, whatever the angles are.
    if (r < EPSILON && minRadius < EPSILON) {
      return true;
    }

    double angle = Math.toDegrees(Math.atan2(aY - this.center.getY(), aX - this.center.getX()));
    // The tolerance is 0.01% of the arc and takes the arc's sign, so negative sweeps widen
    // correctly too. For example, arc 90 gives 0.009, and the tested range runs from start−0.0045
    // over 90.009 degrees.
    double ANGLE_TOLERANCE = arcAngle == 0 ? EPSILON : (arcAngle < 0 ? -1 : 1) * (0.0001 * Math.abs(arcAngle));
    return TLcdCartesian.containsAngle(this.startAngle - ANGLE_TOLERANCE / 2, this.arcAngle + ANGLE_TOLERANCE, angle);
  }

  public void translate2D(double aX, double aY) {
    center.translate2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * The cache is created lazily on the first insert.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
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
      // An empty cache is dropped, so getCachedObject can answer null without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * The center is deep-copied so that moving the clone leaves the original in place. Bounds and
   * cache are reset so the clone rebuilds its own.
   */
  public Object clone() {
    TLcdXYArcBand arc = (TLcdXYArcBand) super.clone();
    arc.center = (ILcd2DEditablePoint) center.clone();
    arc.fBounds = null;
    arc.cache = null;
    return arc;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    TLcdXYArcBand other = (TLcdXYArcBand) aObject;
    // Doubles are compared with ==, so 0.0 equals -0.0 and a NaN field never matches.
    return this.getCenter().equals(other.getCenter()) &&
           this.getMinRadius() == other.getMinRadius() &&
           this.getMaxRadius() == other.getMaxRadius() &&
           this.getStartAngle() == other.getStartAngle() &&
           this.getArcAngle() == other.getArcAngle();
  }

  public int hashCode() {
    // Each field is scaled by a distinct factor before the XOR, so equal values in different
    // fields do not cancel. For example, min = max = 5 would otherwise XOR to zero.
    long bits = Double.doubleToLongBits(3 * getMinRadius()) ^
                Double.doubleToLongBits(5 * getMaxRadius()) ^
                Double.doubleToLongBits(11 * getStartAngle()) ^
                Double.doubleToLongBits(13 * getArcAngle());
    // The 64-bit pattern is folded into an int by XOR-ing its high and low halves.
    return super.hashCode() ^ getCenter().hashCode() ^
           (int) (bits ^ (bits >>> 32));
  }

  public String toString() {
    return getClass().getName() +
           "(center = " + getCenter() +
           ", minRadius = " + getMinRadius() +
           ", maxRadius = " + getMaxRadius() +
           ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() +
           ")";
  }
}
