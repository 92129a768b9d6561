/*
 * Models a band between two concentric circular arcs around a center point, bounded by a minimum
 * and maximum radius and swept from a start angle through an arc angle in degrees. The setters
 * setX, setY, setZ and setM and translate2D drop both the lazily computed bounding box and the
 * attached reference cache, so getBounds recomputes on its next call. The four corner points are
 * the inner and outer ends of the start and end rays, and setPointAt turns a dragged location into
 * polar form and hands the edit to ArcUtils. contains2D and the bounds both pad by TOLERANCE to
 * absorb floating point rounding.
 */
package com.luciad.shape.shape2D;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.ArcUtils;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;
import lombok.SneakyThrows;

public class ArcBand2 extends AbstractShape2D implements MutablePoint3D, Cache {

  static final long serialVersionUID = -2672569140453439745L;

  private ILcd2DEditablePoint center;
  private double minRadius;
  private double maxRadius;
  private double startAngle;
  private double arcAngle;

  /**
   * Cached bounding box; null means stale, filled by getBounds under the object's lock and reset
   * by every geometry change.
   */
  private ILcd2DEditableBounds bounds;

  /**
   * Optional per-shape cache, created on first insert and set to null when it empties or the
   * geometry changes; transient, so a deserialized band starts without one.
   */
  private transient ReferenceCache cache;

  // Tolerance used in the bounds and containment calculations.
  private static final double TOLERANCE = 0.00000001;

  // Constructors
  public ArcBand2() {
    this(new MutablePoint2D(), 0, 0, 0, 0);
  }

  public ArcBand2(MutablePoint3D aArcBand) {
    this(aArcBand.getCenter(),
         aArcBand.getMinRadius(),
         aArcBand.getMaxRadius(),
         aArcBand.getStartAngle(),
         aArcBand.getArcAngle());
  }

  public ArcBand2(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {
    this(aCenter.getX(), aCenter.getY(), aMinRadius, aMaxRadius, aStartAngle, aArcAngle);
  }

  /**
   * Both radii are validated before any of them is stored, so a rejected band is never half built;
   * e.g. radii 5 and 3 pass the sign checks but fail the order check. Angles are stored as given,
   * without normalising.
   */
  public ArcBand2(double aCenterX, double aCenterY, double aMinRadius, double aMaxRadius,
                  double aStartAngle, double aArcAngle) {
    this.center = new MutablePoint2D(aCenterX, aCenterY);

    checkMinRadius(aMinRadius);
    checkMaxRadius(aMaxRadius);

    if (aMinRadius > aMaxRadius) {
      throw new IllegalArgumentException("Minimum radius is larger than maximum radius");
    }

    minRadius = aMinRadius;
    maxRadius = aMaxRadius;

    startAngle = aStartAngle;
    arcAngle = aArcAngle;
  }

  @Override
  public ILcdPoint getCenter() {
    return center;
  }

  /**
   * Replaces the inner radius after the sign check, then clears cache and bounds so the next
   * getBounds call sees the new radius.
   */
  @Override
  public void setX(double aMinRadius) {
    checkMinRadius(aMinRadius);
    minRadius = aMinRadius;

    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double aMinRadius) {
    if (aMinRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," + aMinRadius + ": " +
                                         "an arcband cannot have a negative minimum radius.");
    }
  }

  private void checkMaxRadius(double aMaxRadius) {
    if (aMaxRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," + aMaxRadius + ": " +
                                         "an arcband cannot have a negative maximum radius.");
    }
  }

  @Override
  public final double getMinRadius() {
    return minRadius;
  }

  @Override
  public void setY(double aMaxRadius) {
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

  /**
   * The start angle is kept in degrees exactly as passed; clearing bounds here matters because the
   * corners and axis crossings depend on it.
   */
  @Override
  public void setZ(double aStartAngle) {
    startAngle = aStartAngle;

    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getArcAngle() {
    return arcAngle;
  }

  @Override
  public void setM(double aArcAngle) {
    arcAngle = aArcAngle;

    clearCache();
    invalidateBounds();
  }

  /**
   * Fills aCornerPoint in place: 0 and 1 are the inner and outer points on the start ray, 2 and 3
   * on the end ray at start plus arc angle; any other index leaves the point untouched. E.g.
   * center (0,0), radii 1 and 2, start 0, arc 90 gives (1,0), (2,0), about (0,1) and about (0,2).
   */
  @Override
  public void corner2DEditablePointSFCT(int aIndex, ILcd2DEditablePoint aCornerPoint) {
    switch (aIndex) {
      case 0: {
        aCornerPoint.move2D(center.getX() + minRadius * Math.cos(startAngle * 0.0174532925199432957692),
                            center.getY() + minRadius * Math.sin(startAngle * 0.0174532925199432957692));
        break;
      }
      case 1: {
        aCornerPoint.move2D(center.getX() + maxRadius * Math.cos(startAngle * 0.0174532925199432957692),
                            center.getY() + maxRadius * Math.sin(startAngle * 0.0174532925199432957692));
        break;
      }
      case 2: {
        aCornerPoint.move2D(center.getX() + minRadius * Math.cos((startAngle + arcAngle) * 0.0174532925199432957692),
                            center.getY() + minRadius * Math.sin((startAngle + arcAngle) * 0.0174532925199432957692));
        break;
      }
      case 3: {
        aCornerPoint.move2D(center.getX() + maxRadius * Math.cos((startAngle + arcAngle) * 0.0174532925199432957692),
                            center.getY() + maxRadius * Math.sin((startAngle + arcAngle) * 0.0174532925199432957692));
        break;
      }
    }
  }

  /**
   * Converts the edited location into a radius and angle about the current center and lets
   * ArcUtils.applyCornerEdit decide, from the corner index, which property changes.
   */
  @Override
  public void setPointAt(int aIndex, double aX, double aY) {
    double radius = TLcdCartesian.distance2D(center.getX(), center.getY(), aX, aY);
    double angle = Math.atan2(aY - center.getY(), aX - center.getX()) * 57.2957795130823208768;
    ArcUtils.applyCornerEdit(this, aIndex, angle, radius);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return center;
  }

  private synchronized void invalidateBounds() {
    bounds = null;
  }

  /**
   * Rebuilds the box only when a setter or translate2D has nulled it; synchronized together with
   * invalidateBounds so the null check and rebuild happen under the same lock.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (bounds == null) {
      calculateBounds();
    }
    return bounds;
  }

  /**
   * Starts from the four corner points, then adds the outer-radius point on each axis direction
   * the sweep crosses, since the outer arc bulges past its end points there. E.g. start 45, arc
   * 90: the corners reach only center.y + maxRadius·sin 45°, but the sweep contains 90, so
   * center.y + maxRadius is added.
   */
  private void calculateBounds() {
    double minStartCos = Math.cos(Math.toRadians(startAngle));
    double minStartSin = Math.sin(Math.toRadians(startAngle));
    double minEndCos = Math.cos(Math.toRadians(startAngle + arcAngle));
    double minEndSin = Math.sin(Math.toRadians(startAngle + arcAngle));

    bounds = new TLcdXYBounds(center.getX() + minRadius * minStartCos,
                          center.getY() + minRadius * minStartSin, 0, 0);
    bounds.setToIncludePoint2D(center.getX() + minRadius * minEndCos,
                               center.getY() + minRadius * minEndSin);
    bounds.setToIncludePoint2D(center.getX() + maxRadius * minStartCos,
                               center.getY() + maxRadius * minStartSin);
    bounds.setToIncludePoint2D(center.getX() + maxRadius * minEndCos,
                               center.getY() + maxRadius * minEndSin);

    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 0)) {
      bounds.setToIncludePoint2D(center.getX() + maxRadius, center.getY());
    }

    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 90)) {
      bounds.setToIncludePoint2D(center.getX(), center.getY() + maxRadius);
    }

    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 180)) {
      bounds.setToIncludePoint2D(center.getX() - maxRadius, center.getY());
    }

    if (TLcdCartesian.containsAngle(startAngle, arcAngle, 270)) {
      bounds.setToIncludePoint2D(center.getX(), center.getY() - maxRadius);
    }

    // Expand the bounds slightly to cover rounding errors
    bounds.move2D(bounds.getMinX() - TOLERANCE, bounds.getMinY() - TOLERANCE);
    // Each side moves outward by TOLERANCE, so width and height each grow by twice that amount.
    bounds.setWidth(bounds.getWidth() + 2 * TOLERANCE);
    bounds.setHeight(bounds.getHeight() + 2 * TOLERANCE);
  }

  /**
   * Tests the radial range first and the angular range second; both tests are widened by
   * tolerances so points on the edges count as inside.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    double distance = TLcdCartesian.distance2D(center.getX(), center.getY(), aX, aY);

    // Take TOLERANCE into account
    if (distance + TOLERANCE < minRadius ||
        distance - TOLERANCE > maxRadius) {
      return false;
    }

    // A point at the center of a band with a near-zero inner radius is inside whatever the angles,
    // because atan2 of a near-zero offset gives no usable direction.
    if (distance < TOLERANCE && minRadius < TOLERANCE) {
      return true;
    }

    double dx = aX - center.getX();
    double dy = aY - center.getY();
    double angle = Math.toDegrees(Math.atan2(dy, dx));

    // Avoid floating point rounding errors by looking at the relative size of the arcAngle.
    double tolerance = 0.0001 * Math.abs(arcAngle);
    // The angular slack is 0.01% of the sweep, e.g. 0.009 degrees for a 90 degree arc, split half
    // before the start and half past the end. A zero sweep falls back to TOLERANCE, and a negative
    // sweep negates the slack so it still widens: for arc -90 the range runs from start+0.0045 to
    // start-90.0045.
    if (arcAngle == 0) {
      tolerance = TOLERANCE;
    } else if (arcAngle < 0) {
      tolerance *= -1;
    }

    return TLcdCartesian.containsAngle(startAngle - tolerance / 2, arcAngle + tolerance, angle);
  }

  /**
   * Only the center moves, since radii and angles are relative to it; cache and bounds are dropped
   * and rebuilt lazily.
   */
  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    center.translate2D(aDeltaX, aDeltaY);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Once the last entry is removed the cache object is dropped, returning to the same state as
   * before any insert.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  /**
   * super.clone copies fields shallowly, so center gets its own clone to keep edits on the copy
   * from moving the original; bounds and cache are reset so the copy computes its own.
   */
  @Override
  @SneakyThrows
  public Object clone() {
    ArcBand2 cloned = (ArcBand2) super.clone();
    cloned.center = (ILcd2DEditablePoint) center.clone();
    cloned.bounds = null;
    cloned.cache = null;
    return cloned;
  }

  /**
   * After super.equals accepts the object, compares center and the four doubles with exact ==, so
   * values differing only by rounding are unequal.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!super.equals(aObject)) return false;

    ArcBand2 band2 = (ArcBand2) aObject;
    return getCenter().equals(band2.getCenter()) && getMinRadius() == band2.getMinRadius() &&
           getMaxRadius() == band2.getMaxRadius() && getStartAngle() == band2.getStartAngle() &&
           getArcAngle() == band2.getArcAngle();
  }

  /**
   * Each double is scaled by a distinct factor before XOR so that e.g. swapping minimum and
   * maximum radius usually changes the hash; the 64-bit result is folded to int by XORing its
   * halves.
   */
  @Override
  public int hashCode() {
    long hash = Double.doubleToLongBits(3D * getMinRadius()) ^
                Double.doubleToLongBits(5D * getMaxRadius()) ^
                Double.doubleToLongBits(11D * getStartAngle()) ^
                Double.doubleToLongBits(13D * getArcAngle());

    return super.hashCode() ^ getCenter().hashCode() ^ ((int) (hash ^ (hash >>> 32)));
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(center = " + getCenter() +
           ", minRadius = " + getMinRadius() + ", maxRadius = " + getMaxRadius() +
           ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() + ")";
  }
}
