package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdCache;

/**
 * <p>A 2D editable arc is an arc-shaped part of an ellipse. An arc consists of a center point, a
 * major axis, a minor axis, a rotation angle, a start angle and an arc angle.</p>
 *
 * <p>The center point of an arc is modelled as a {@link ILcd2DEditablePoint}. The rest of the
 * properties are modelled as {@code double} primitives; the angles are expressed in degrees.</p>
 *
 * <p>The bounds are computed lazily by {@link #calculateBounds()} and invalidated whenever the arc
 * is moved. Arbitrary objects can be stored in a cache that is cleared whenever the arc is
 * moved.</p>
 */
public abstract class ALin2DEditableArc extends ALcd2DEditableShape implements ILcd2DEditableArc, Cloneable {

  protected ILcd2DEditableBounds fBounds;
  private transient TLcdCache cache;

  /**
   * Returns the center point of this arc.
   *
   * @return a reference to the center point of this arc.
   */
  @Override
  public abstract ILcd2DEditablePoint getCenter();

  /**
   * Returns A.
   *
   * @return A.
   */
  @Override
  public abstract double getA();

  /**
   * Sets A.
   *
   * @param aA the new value of A
   */
  @Override
  public abstract void setA(double aA);

  /**
   * Returns B.
   *
   * @return B.
   */
  @Override
  public abstract double getB();

  /**
   * Sets B.
   *
   * @param aB the new value of B
   */
  @Override
  public abstract void setB(double aB);

  /**
   * Returns the rotation angle of the axis of A, in degrees.
   *
   * @return the rotation angle of the axis of A.
   */
  @Override
  public abstract double getRotAngle();

  /**
   * Sets the rotation angle of the axis of A.
   *
   * @param aRotAngle the new rotation angle of the axis of A, in degrees.
   */
  @Override
  public abstract void setRotAngle(double aRotAngle);

  /**
   * Returns the start angle in degrees of this arc.
   *
   * @return the start angle of this arc.
   */
  @Override
  public abstract double getStartAngle();

  /**
   * Sets the start angle in degrees of this arc.
   *
   * @param aStartAngle the new start angle in degrees of this arc.
   */
  @Override
  public abstract void setStartAngle(double aStartAngle);

  /**
   * Returns the arc angle in degrees of this arc.
   *
   * @return the arc angle of this arc.
   */
  @Override
  public abstract double getArcAngle();

  /**
   * Sets the arc angle in degrees of this arc.
   *
   * @param aArcAngle the new arc angle in degrees of this arc.
   */
  @Override
  public abstract void setArcAngle(double aArcAngle);

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  /**
   * Lazily computes the bounds under this object's lock, so concurrent callers see either null or
   * the finished bounds from calculateBounds, never a half-computed value.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }

    return fBounds;
  }

  /**
   * Invalidates the bounds of this arc.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    // The center is moved first; clearing the cache and bounds afterwards ensures nothing derived
    // from the old position survives.
    getCenter().translate2D(aDX, aDY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aX, double aY) {
    getCenter().move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Calculates the bounding box of this arc.
   */
  protected abstract void calculateBounds();

  /**
   * Puts an object in the cache of this arc. If an object is already present for the given key it
   * will be overwritten.
   *
   * @param aKey    The key for which to store an object in the cache.
   * @param aObject The object to store in the cache.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    // The field is read once into a local so the null check and the insert act on the same cache
    // instance even if clearCache runs concurrently.
    TLcdCache cache = this.cache;
    if (cache == null) {
      cache = new TLcdCache();
      this.cache = cache;
    }
    cache.insertIntoCache(aKey, aObject);
  }

  /**
   * Returns the cached object identified by the given key, or {@code null} if no object is present.
   *
   * @param aKey the cache key of the object to return.
   */
  public Object getCachedObject(Object aKey) {
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes the cached object identified by the given key and returns it. If there's no object
   * present for the given key, null will be returned. Return the removed object.
   *
   * @param aKey the cache key of the object to be removed.
   */
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    final TLcdCache cache = this.cache;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped so that an arc with nothing cached holds no TLcdCache instance
      // at all.
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  /**
   * Clears the entire cache for this arc.
   */
  public void clearCache() {
    cache = null;
  }

  /**
   * Clones this arc and returns the clone.
   */
  @Override
  public Object clone() {
    // The clone is moved onto this arc's center, and its bounds and cache are reset, so it shares
    // no derived state with the original.
    ALin2DEditableArc shape = (ALin2DEditableArc) super.clone();
    shape.move2D(getCenter());
    shape.fBounds = null;
    shape.cache = null;
    return shape;
  }

  /**
   * Checks if a given object equals this arc. The given object and this object are equal when all
   * centers, radii, and angles are equal respectively.
   *
   * @param aObject the object to compare this arc to
   *
   * @return true if this arc equals the given object; false otherwise.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    // The cast relies on super.equals having returned false for objects of another type.
    ALin2DEditableArc other = (ALin2DEditableArc) aObject;

    // Doubles are compared with ==, so 0.0 and -0.0 count as equal while NaN never equals itself.
    return getCenter().equals(other.getCenter())
           && getA() == other.getA()
           && getB() == other.getB()
           && getRotAngle() == other.getRotAngle()
           && getStartAngle() == other.getStartAngle()
           && getArcAngle() == other.getArcAngle();
  }

  @Override
  public int hashCode() {
    // Each double is scaled by a different prime before its bits are xored, so swapping two
    // properties, such as A and B, usually changes the hash.
    return super.hashCode()
           ^ getCenter().hashCode()
           ^ (int) (Double.doubleToLongBits(3 * getA())
                    ^ Double.doubleToLongBits(5 * getB())
                    ^ Double.doubleToLongBits(7 * getRotAngle())
                    ^ Double.doubleToLongBits(11 * getStartAngle())
                    ^ Double.doubleToLongBits(13 * getArcAngle()));
  }

  @Override
  public String toString() {
    return getClass().getName()
           + "(" + "center = " + getCenter()
           + ", a = " + getA()
           + ", b = " + getB()
           + ", rotAngle = " + getRotAngle()
           + ", startAngle = " + getStartAngle()
           + ", arcAngle = " + getArcAngle()
           + ")";
  }
}
