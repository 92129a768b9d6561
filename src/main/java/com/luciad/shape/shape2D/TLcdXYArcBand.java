/*
 * Models an annular sector: the region around a center point between a minimum and maximum radius,
 * starting at a start angle and spanning an arc angle, both in degrees. Each setter that changes
 * the geometry validates its input, empties the object cache and drops the cached bounds, so the
 * next getBounds call rebuilds them from the current fields. Bounds are built from the four corner
 * points plus the outer-radius points on the axes that the arc crosses, then padded by a small
 * tolerance. Containment first checks the distance from the center, then the angle with a
 * tolerance proportional to the arc.
 */
package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.TLinArcBandUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdConstant;

/**
 * Default implementation of the <code>ILcd2DEditableArcBand</code> interface.
 */
public class TLcdXYArcBand extends ALcd2DEditableShape implements ILcd2DEditableArcBand, ILcdCache {

  static final long serialVersionUID = -2672569140453439745L;

  /**
   * Held as the band's own point: the coordinate constructors copy x and y into a new point, so a
   * caller's point is never shared.
   */
  private ILcd2DEditablePoint center;
  private double minRadius;
  private double maxRadius;
  private double startAngle;
  private double arcAngle;

  /**
   * Null means the bounds must be recomputed; getBounds fills it lazily and the geometry setters
   * and translate2D reset it to null.
   */
  private ILcd2DEditableBounds fBounds;
  /**
   * Transient, so it is not serialized; it is created on the first insert and dropped again once
   * it becomes empty.
   */
  private transient TLcdCache cache;

  /**
   * Creates an empty instance with the center point at the origin and 0 minimum and maximum radius.
   */
  public TLcdXYArcBand() {
    this(new TLcdXYPoint(), 0, 0, 0, 0);
  }

  /**
   * Creates an instance as specified by the parameters.
   */

  public TLcdXYArcBand(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {
    this(aCenter.getX(), aCenter.getY(), aMinRadius, aMaxRadius, aStartAngle, aArcAngle);
  }

  /**
   * Creates an instance as specified by the parameters.
   * The start angle and arc angle are specified in degrees.
   */
  public TLcdXYArcBand(double aCenterX, double aCenterY, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {
    center = new TLcdXYPoint(aCenterX, aCenterY);
    checkMinRadius(aMinRadius);
    checkMaxRadius(aMaxRadius);

    // Only the constructors enforce that the minimum radius does not exceed the maximum; each
    // radius is first checked on its own for being non-negative.
    if (aMinRadius > aMaxRadius) {
      throw new IllegalArgumentException("Minimum radius is larger than maximum radius");
    }

    minRadius = aMinRadius;
    maxRadius = aMaxRadius;
    startAngle = aStartAngle;
    arcAngle = aArcAngle;
  }

  /**
   * Creates a copy of the given arc band: the same center, dimensions and angles.
   *
   * @param aArcBand the arc band to copy
   */
  public TLcdXYArcBand(TLcdXYArcBand aArcBand) {
    // Goes through the point constructor, which copies the center coordinates, so the copy and the
    // source can be edited independently.
    this(aArcBand.getCenter(), aArcBand.getMinRadius(), aArcBand.getMaxRadius(), aArcBand.getStartAngle(), aArcBand.getArcAngle());
  }

  /**
   * Returns the center point of this arc.
   */
  @Override
  public ILcdPoint getCenter() {
    // Returns the field itself, not a copy.
    return center;
  }

  /**
   * Sets the minimum radius for this arc band.
   *
   * @param aMinRadius a non-negative value.
   * @throws IllegalArgumentException if the specified radius is negative.
   */
  @Override
  public void setMinRadius(double aMinRadius) {
    // Throws before any field is changed, so a rejected value leaves the band, its cache and its
    // bounds untouched.
    checkMinRadius(aMinRadius);
    minRadius = aMinRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double aRadius) {
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," +
                                         aRadius +
                                         ": an arcband cannot have a negative minimum radius.");
    }
  }

  private void checkMaxRadius(double aRadius) {
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," +
                                         aRadius +
                                         ": an arcband cannot have a negative maximum radius.");
    }
  }


  @Override
  public final double getMinRadius() {
    return minRadius;
  }


  /**
   * {@inheritDoc}
   * The radius is expressed in the same unit as the minimum radius.
   * <p> A negative radius is not allowed. </p>
   */
  @Override
  public void setMaxRadius(double aMaxRadius) {
    checkMaxRadius(aMaxRadius);
    maxRadius = aMaxRadius;
    clearCache();
    invalidateBounds();
  }


  @Override
  public final double getMaxRadius() {
    return maxRadius;
  }


  @Override
  public final double getStartAngle() {
    return startAngle;
  }


  @Override
  public void setStartAngle(double aStartAngle) {
    startAngle = aStartAngle;
    clearCache();
    invalidateBounds();
  }


  @Override
  public final double getArcAngle() {
    return arcAngle;
  }


  @Override
  public void setArcAngle(double aArcAngle) {
    arcAngle = aArcAngle;
    clearCache();
    invalidateBounds();
  }

  /**
   * Corners 0 and 1 lie on the start ray at the minimum and maximum radius; corners 2 and 3 lie on
   * the end ray (start plus arc angle). Any other index leaves the point unchanged.
   */
  @Override
  public void corner2DEditablePointSFCT(int aCorner,
                                        ILcd2DEditablePoint a2DEditablePointSFCT) {
    // angles are converted from degrees to radians
    switch (aCorner) {
    case 0:
      a2DEditablePointSFCT.move2D(center.getX() + minRadius * Math.cos(startAngle * TLcdConstant.DEG2RAD),
                                  center.getY() + minRadius * Math.sin(startAngle * TLcdConstant.DEG2RAD));
      break;
    case 1:
      a2DEditablePointSFCT.move2D(center.getX() + maxRadius * Math.cos(startAngle * TLcdConstant.DEG2RAD),
                                  center.getY() + maxRadius * Math.sin(startAngle * TLcdConstant.DEG2RAD));
      break;
    case 2:
      a2DEditablePointSFCT.move2D(center.getX() + minRadius * Math.cos((startAngle+arcAngle) * TLcdConstant.DEG2RAD),
                                  center.getY() + minRadius * Math.sin((startAngle+arcAngle) * TLcdConstant.DEG2RAD));
      break;
    case 3:
      a2DEditablePointSFCT.move2D(center.getX() + maxRadius * Math.cos((startAngle+arcAngle) * TLcdConstant.DEG2RAD),
                                  center.getY() + maxRadius * Math.sin((startAngle+arcAngle) * TLcdConstant.DEG2RAD));
      break;
    default:
    }
  }


  @Override
  public void moveCornerPoint2D(int aCorner, double aX, double aY) {
    // Converts the target position to polar form around the center: a distance and an atan2 angle
    // in degrees, in the range -180 to 180, which the utility applies to the chosen corner.
    double r = TLcdCartesian.distance2D(center.getX(), center.getY(), aX, aY);
    // angle in degrees
    double angle = Math.atan2(aY - center.getY(), aX - center.getX()) * TLcdConstant.RAD2DEG;

    TLinArcBandUtil.moveCornerPoint2D(this, aCorner, angle, r);
  }


  @Override
  public ILcdPoint getFocusPoint() {
    return center;
  }


  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  private synchronized void invalidateBounds() {
    fBounds = null;
  }

  /**
   * Not synchronized itself; it is reached from the synchronized getBounds.
   */
  private void calculateBounds() {
    double COS_START = Math.cos(Math.toRadians(startAngle));
    double SIN_START = Math.sin(Math.toRadians(startAngle));
    double COS_END = Math.cos(Math.toRadians(startAngle + arcAngle));
    double SIN_END = Math.sin(Math.toRadians(startAngle + arcAngle));

    // include the four corner points
    fBounds = new TLcdXYBounds(center.getX() + minRadius * COS_START,
                               center.getY() + minRadius * SIN_START,
                               0,
                               0);
    fBounds.setToIncludePoint2D(center.getX() + minRadius * COS_END,
                                center.getY() + minRadius * SIN_END);
    fBounds.setToIncludePoint2D(center.getX() + maxRadius * COS_START,
                                center.getY() + maxRadius * SIN_START);
    fBounds.setToIncludePoint2D(center.getX() + maxRadius * COS_END,
                                center.getY() + maxRadius * SIN_END);

    // include the outer points on the axes that lie within the arc
    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 0.0)) {
      fBounds.setToIncludePoint2D(center.getX() + maxRadius, center.getY());
    }
    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 90.0)) {
      fBounds.setToIncludePoint2D(center.getX(), center.getY() + maxRadius);
    }
    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 180.0)) {
      fBounds.setToIncludePoint2D(center.getX() - maxRadius, center.getY());
    }
    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 270.0)) {
      fBounds.setToIncludePoint2D(center.getX(), center.getY() - maxRadius);
    }

    // widen the bounds slightly by a small tolerance
    fBounds.move2D(fBounds.getMinX() - 1e-08,
                   fBounds.getMinY() - 1e-08);
    // Because the corner was already moved 1e-08 down, adding 2e-08 pushes the far edge out by
    // 1e-08 as well. For center (0,0), radii 1 and 2, start 0, arc 90 the box goes from 0..2 to
    // -1e-08..2+1e-08 on both axes.
    fBounds.setWidth(fBounds.getWidth() + 2e-08);
    fBounds.setHeight(fBounds.getHeight() + 2e-08);
  }


  // Inherited from ILcd2DEditableShape.


  @Override
  public boolean contains2D(double aX, double aY) {
    double r = TLcdCartesian.distance2D(center.getX(), center.getY(), aX, aY);
    // two simple checks before spending any time on more complicated ones
    if (r + 1e-08 < minRadius || r - 1e-08 > maxRadius) { return false; }
    // A point at the center has no meaningful direction, so when the band reaches down to the
    // center it is accepted whatever its angle.
    if (r < 1e-08 && minRadius < 1e-08) { return true; }

    double angle = Math.toDegrees(Math.atan2(aY - center.getY(), aX - center.getX()));
    // The tolerance is 0.01 percent of the arc, signed like the arc. For arc 90 it is 0.009, so
    // the tested range runs from start - 0.0045 to start + 90.0045; for arc -90 it is -0.009,
    // giving start + 0.0045 down to start - 90.0045. A zero arc gets a fixed 1e-08.
    double ANGLE_TOLERANCE =  arcAngle == 0.0 ? 1e-08 :
                              (arcAngle < 0.0 ? -1.0 : 1.0) * (0.0001 * Math.abs(arcAngle));
    // use - ANGLE_TOLERANCE/2 instead of + ANGLE_TOLERANCE because for negative arcangles
    // we want to increase the abs(arcangle) rather than decrease it
    return TLcdCartesian.containsAngle(startAngle - ANGLE_TOLERANCE / 2, arcAngle + ANGLE_TOLERANCE, angle);

  }


  @Override
  public void translate2D(double aX, double aY) {
    center.translate2D(aX, aY);
    clearCache();
    // The bounds are dropped and rebuilt on demand rather than shifted along with the center.
    invalidateBounds();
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
      // Releasing the empty cache keeps getCachedObject on its cheap null path.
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

  // Inherited from Object

  @Override
  public Object clone() {
    // The center is cloned so moving the copy cannot move the original; bounds and cache are reset
    // so the copy builds its own.
    TLcdXYArcBand arc = (TLcdXYArcBand) super.clone();
    arc.center = (ILcd2DEditablePoint) center.clone();
    arc.fBounds = null;
    arc.cache = null;
    return arc;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    TLcdXYArcBand other = (TLcdXYArcBand) aObject;
    // Compares the radii and angles with exact double equality, so angles that differ by a full
    // turn, such as 0 and 360, make bands unequal even though they cover the same area.
    return getCenter().equals(other.getCenter()) &&
           getMinRadius() == other.getMinRadius() &&
           getMaxRadius() == other.getMaxRadius() &&
           getStartAngle() == other.getStartAngle() &&
           getArcAngle() == other.getArcAngle();
  }

  @Override
  public int hashCode() {
    // Each value is scaled by a different factor before the XOR so that swapped values hash apart.
    // Radii 1 and 2 give 3 and 10, while radii 2 and 1 give 6 and 5; a plain XOR of the two would
    // match in both cases.
    long bits = Double.doubleToLongBits(3 * getMinRadius()) ^
                Double.doubleToLongBits(5 * getMaxRadius()) ^
                Double.doubleToLongBits(11 * getStartAngle()) ^
                Double.doubleToLongBits(13 * getArcAngle());
    return super.hashCode() ^
           getCenter().hashCode() ^
           (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(center = " + getCenter() +
           ", minRadius = " + getMinRadius() +
           ", maxRadius = " + getMaxRadius() +
           ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() + ")";
  }
}
