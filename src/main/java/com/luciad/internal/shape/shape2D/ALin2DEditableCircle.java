package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdCache;

/**
 * <p>This class implements the {@link com.luciad.shape.shape2D.ILcd2DEditableCircle} interface
 * and has a cache capability.</p>
 *
 * <p>A 2D editable circle defines a circle shape from a center point and a radius.
 * The center point is modelled as a {@link ILcd2DEditablePoint}.</p>
 *
 * <p>When creating a circle, the radius must be greater than or equal to 0.</p>
 */
public abstract class ALin2DEditableCircle extends ALcd2DEditableShape implements ILcd2DEditableCircle {

  protected ILcd2DEditableBounds fBounds;
  private transient TLcdCache cache;

  /**
   * Returns the center point of this circle.
   *
   * @return a reference to the center point of this circle.
   */
  @Override
  public abstract ILcd2DEditablePoint getCenter();

  @Override
  public abstract void setRadius(double aRadius);

  @Override
  public abstract double getRadius();

  /**
   * Recalculates the bounds of this circle and stores the result to <code>fBounds</code>.
   */
  protected abstract void calculateBounds();

  /**
   * Creates a new {@code ALin2DEditableCircle} with unspecified center and radius.
   */
  public ALin2DEditableCircle() {
  }

  /**
   * Creates a new {@code ALin2DEditableCircle} from another circle.
   *
   * @param aCircle a circle.
   *
   * @throws IllegalArgumentException if the radius is less than zero.
   */
  public ALin2DEditableCircle(ILcd2DEditableCircle aCircle) {
    // The center is set before the radius; a negative radius throws only after the center has
    // already been moved.
    move2D(aCircle.getCenter().cloneAs2DEditablePoint());
    checkRadius(aCircle.getRadius());
    setRadius(aCircle.getRadius());
  }

  /**
   * Creates a new {@code ALin2DEditableCircle} from a center point and a radius.
   *
   * @param aCenter the center point for this circle.
   * @param aRadius the radius for this circle.
   *
   * @throws IllegalArgumentException if the radius is less than zero.
   */
  public ALin2DEditableCircle(ILcd2DEditablePoint aCenter, double aRadius) {
    move2D(aCenter);
    checkRadius(aRadius);
    setRadius(aRadius);
  }

  /**
   * Creates a new {@code ALin2DEditableCircle} from a set of values representing, respectively, x
   * and y coordinate from the center point and radius. The center is given as a
   * {@link TLcdXYPoint}.
   *
   * @param aX      the x coordinate of the center point of this circle.
   * @param aY      the y coordinate of the center point of this circle.
   * @param aRadius the radius of this circle.
   *
   * @throws IllegalArgumentException if the radius is less than zero.
   */
  public ALin2DEditableCircle(double aX, double aY, double aRadius) {
    move2D(new TLcdXYPoint(aX, aY));
    checkRadius(aRadius);
    setRadius(aRadius);
  }

  /**
   * Creates a new {@code ALin2DEditableCircle} with the specified radius and a center point at
   * (0.0, 0.0).
   *
   * @param aRadius the radius of this circle.
   *
   * @throws IllegalArgumentException if the radius is less than zero.
   */
  public ALin2DEditableCircle(double aRadius) {
    this(0., 0., aRadius);
  }

  /**
   * Creates a new {@code ALin2DEditableCircle} with the specified center point and a radius of
   * 0.0.
   *
   * @param aCenter the center point of this circle.
   */
  public ALin2DEditableCircle(ILcd2DEditablePoint aCenter) {
    this(aCenter, 0.0);
  }

  /**
   * A radius of exactly zero is accepted; only negative values are rejected.
   */
  protected void checkRadius(double aRadius) {
    if (aRadius < 0.) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": a circle cannot have a negative radius.");
    }
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  /**
   * Bounds are computed under the lock on first use and stay cached until move2D, translate2D or
   * invalidateBounds resets them.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  /**
   * Invalidates the bounds of this circle.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
  }

  @Override
  public void move2D(double aX, double aY) {
    getCenter().move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double aX, double aY) {
    getCenter().translate2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Puts an object in the cache of this circle. If an object is already present for the given key
   * it will be overwritten.
   *
   * @param aKey    The key for which to store an object in the cache.
   * @param aObject The object to store in the cache.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    // The field is copied to a local so the null check and insert use one instance even if
    // clearCache runs concurrently.
    TLcdCache cache = this.cache;
    if (cache == null) {
      cache = new TLcdCache();
      this.cache = cache;
    }
    cache.insertIntoCache(aKey, aObject);
  }

  /**
   * Returns the cached object identified by the given key, or null
   * if no object is present for the given key.
   *
   * @param aKey the cache key of the object to return.
   */
  public Object getCachedObject(Object aKey) {
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes the cached object identified by the given key and returns it. If there's no object
   * present for the given key, null will be returned.
   *
   * @param aKey the cache key of the object to be removed.
   *
   * @return the removed object.
   */
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    final TLcdCache cache = this.cache;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An empty cache is discarded so that a circle with nothing cached keeps no cache object.
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  /**
   * Clear the entire cache for this circle.
   */
  public void clearCache() {
    cache = null;
  }

  /**
   * Clones this circle and returns the clone.
   */
  @Override
  public Object clone() {
    // The clone drops cached bounds and cache entries; it gets its own from its own state on next
    // use.
    ALin2DEditableCircle clone = (ALin2DEditableCircle) super.clone();
    clone.fBounds = null;
    clone.cache = null;
    return clone;
  }

  /**
   * Checks if a given object equals this circle. The given object and this object are equal when
   * the centers and radii are equal respectively.
   *
   * @param aObject the object to compare this circle to.
   *
   * @return true if this circle equals the given object; false otherwise.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    // Casting to the ILcdCircle interface relies on super.equals having rejected objects of
    // another type.
    ILcdCircle circle = (ILcdCircle) aObject;
    return getCenter().equals(circle.getCenter())
           && getRadius() == circle.getRadius();
  }

  @Override
  public int hashCode() {
    return super.hashCode()
           ^ getCenter().hashCode()
           ^ (int) (Double.doubleToLongBits(getRadius()));
  }

  @Override
  public String toString() {
    return getClass().getName()
           + "(center = " + getCenter()
           + ", radius = " + getRadius()
           + ")";
  }

}
