package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p/>
 * Partial implementation of a 2D editable polypoint.
 * <p/>
 */
public abstract class ALin2DEditablePolypoint extends ALcd2DEditableShape implements ILcd2DEditablePolypoint, ILcdCache {

  /**
   * Cached bounds, reset to null by invalidateBounds and filled by the subclass's calculateBounds.
   */
  protected ILcd2DEditableBounds fBounds;
  /**
   * Lazily computed from the bounds, or set explicitly; reset whenever the bounds are invalidated.
   */
  protected ILcd2DEditablePoint fFocusPoint;
  /**
   * Cached hash, valid only while hashValid is true; both are transient, so a deserialized shape
   * recomputes them.
   */
  private transient int cachedHash;
  private transient boolean hashValid;
  private transient TLcdCache cache;

  /**
   * Returns the point at the specified index.
   * @param aIndex the index of the point to return.
   * @return the point at the specified index.
   */
  public abstract ILcd3DEditablePoint getPoint(int aIndex);

  public void move2DPoint(int aIndex, double aX, double aY) {
    getPoint(aIndex).move2D(aX, aY);
    // The point is edited in place, so every derived value must be dropped after it; doing it
    // before would let a concurrent reader recache stale data.
    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    getPoint(aIndex).translate2D(aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getPointCount(); i++) {
      getPoint(i).translate2D(aDeltaX, aDeltaY);
    }
    // An explicitly set focus point is shifted along with the points so it keeps its relative
    // position.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(aDeltaX, aDeltaY);
    }
    clearCache();
    invalidateBounds();
  }

  /**
   * <p>Moves the shape to a new location so that its focus will be located at the given (X,Y) position.</p>
   * <p/>
   * <p>Implementation note: performed by translating all points with respect to the previous focus (note that the
   * computing of the previous focus point may be costly.</p>
   *
   * @param aX the new x position.
   * @param aY the new y position.
   * @see #getFocusPoint()
   * @see #calculateFocusPoint()
   */
  public void move2D(double aX, double aY) {
    // An empty shape has no focus point to move, so the call does nothing.
    if (getPointCount() > 0) {
      // The focus point is read before translating; translate2D invalidates it, so dx and dy must
      // both be computed first.
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D(dx, dy);
      clearCache();
      invalidateBounds();
    }
  }

  /**
   * <p>Returns the point used by graphical editors to judge which handle is the closest to the mouse click.</p>
   * <p>This point is typically the center of the shape bounds.</p>
   *
   * @return an object for which the (x,y) coordinates can be obtained.
   */
  public synchronized ILcdPoint getFocusPoint() {
    if (fFocusPoint == null) {
      calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
   * <p>Indicates whether one of the points of the shape is located exactly at the argument location.</p>
   *
   * @param aX X ordinate of the location
   * @param aY Y ordinate of the location
   * @return true if a point of the shape has exactly these coordinates, false otherwise.
   */
  public boolean contains2D(double aX, double aY) {
    for (int index = 0; index < getPointCount(); index++) {
      if (getPoint(index).getX() == aX &&
          getPoint(index).getY() == aY) {
        return true;
      }
    }
    return false;
  }

  /**
   * <p/>
   * Returns the bounds of the shape. The bounds of the shape are only computed when the method of invoked for the first
   * time. Subsequent calls will then return the cached bounds. <br>
   * <b>Implementation note:</b> the shape is invalidated by calling {@link #invalidateBounds}.
   * <p/>
   * <p/>
   * For a shape with only one point, the bounds of the point are returned. For a shape with multiple points,
   * {@link #calculateBounds} is called.
   *
   * @return the (cached) bounds of the shape.
   * @see #invalidateBounds()
   */
  public synchronized ILcdBounds getBounds() {
    // One point has zero-extent bounds, so the point's own bounds are returned and nothing is
    // cached.
    if (getPointCount() == 1) {
      return getPoint(0).getBounds();
    }
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  /**
   * Invalidates the cached bounds, focus point and hash code.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
    fFocusPoint = null;
    hashValid = false;
  }

  protected abstract void calculateBounds();

  /**
   * Calculate the focus point of this shape. By default, the focus point is defined as the center of the internal
   * {@link #getBounds bounds} of the path as computed by {@link ALin2DEditablePolypoint#getBounds}.
   * <p/>
   * The focus point is used for different operations, such as shape selection or determining the order of overlapping
   * shapes.
   * <p/>
   * This method sets the field {@link #fFocusPoint}.
   */
  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The focus point is the center of the bounds: lower-left corner plus half the width and
    // height; e.g. bounds at (10, 20) of size 4 by 2 give (12, 21).
    fFocusPoint = bounds.getLocation().cloneAs2DEditablePoint();
    fFocusPoint.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);
  }

  /**
   * Set the focus point of this shape.
   * <p/>
   * The focus point is used for different operations, such as shape selection or determining the order of overlapping
   * shapes.
   *
   * @param aFocusPoint the focus point.
   */
  public void setFocusPoint(ILcd2DEditablePoint aFocusPoint) {
    // An explicit focus point survives until the next invalidateBounds, which resets it to be
    // recomputed from the bounds.
    fFocusPoint = aFocusPoint;
    hashValid = false;
  }

  /**
   * <p/>
   * Stores an object in the internal cache of this object under a given key for later use.
   * <p/>
   * For thread-safe insertion in the cache, the method must be synchronized on the shape.
   * <p/>
   *
   * @param aKey    the key for later retrieval
   * @param aObject the object to be stored for later use
   * @see #clearCache()
   * @see #getCachedObject(Object)
   * @see #removeCachedObject(Object)
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  /**
   * <p/>
   * Retrieves the object from the internal cache of this object previously stored in the method {@link
   * #insertIntoCache(Object, Object)}.
   * <p/>
   * <p/>
   * For thread-safe retrieval, the method must be synchronized on the shape.
   * <p/>
   *
   * @param aKey the key to look for
   * @return the object stored in the cache under the specified <code>aKey</code>, or <code>null</code> if no such
   *         element was found.
   * @see #clearCache()
   * @see #insertIntoCache(Object, Object)
   */
  public Object getCachedObject(Object aKey) {
    // A local copy protects against a concurrent clearCache nulling the field between the check
    // and the lookup.
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * <p/>
   * Removes an object previously stored in this object's cache using {@link #insertIntoCache}.
   * <p/>
   * <p/>
   * For thread-safe removal, the method must be synchronized on the shape.
   * <p/>
   *
   * @param aKey the cache key identifying the object to remove
   * @return the cached object, or <code>null</code> if no such object was found.
   * @see #getCachedObject(Object)
   * @see #clearCache()
   * @see #insertIntoCache(Object, Object)
   */
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    TLcdCache cache = this.cache;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is released through clearCache, so subclasses that override it also drop
      // their own derived state.
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  /**
   * <p/>
   * Empties the internal cache of this object.
   * <p/>
   * <p/>
   * For thread-safe clearing of the cache, the method must be synchronized on the shape
   * <p/>
   * @see #removeCachedObject(Object)
   * @see #insertIntoCache(Object, Object)
   * @see #getCachedObject(Object)
   */
  public void clearCache() {
    cache = null;
  }

  public Object clone() {
    ALin2DEditablePolypoint poly_point = (ALin2DEditablePolypoint) super.clone();
    // Cached hash is not reset, but it is only reused while hashValid stays true, and
    // invalidateBounds clears that on the first edit.
    poly_point.fBounds = null; // all other stuff calculated lazily
    poly_point.fFocusPoint = null;
    poly_point.cache = null;
    return poly_point;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    // The superclass equals has already passed, so the cast is assumed valid.
    ALin2DEditablePolypoint other = (ALin2DEditablePolypoint) aObject;

    // Focus points are compared too, so equal point lists with different explicit focus points are
    // unequal.
    if (getPointCount() != other.getPointCount() ||
        !getFocusPoint().equals(other.getFocusPoint())) {
      return false;
    }
    for (int index = 0; index < getPointCount(); ++index) {
      if (!getPoint(index).equals(other.getPoint(index))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Simply returns <code>getClass().getName() + "(" + getPointCount() + " points)" </code>.
   */

  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }

  public synchronized int hashCode() {
    // The hash covers every point and is recomputed only after invalidateBounds or setFocusPoint; editing a point's
    // coordinates directly bypasses that and leaves the old hash.
    if (!hashValid) {
      computeHashCode();
    }
    return cachedHash;
  }

  private void computeHashCode() {
    // Combined with XOR, so the order of points does not affect the hash; equals still compares
    // them in order.
    cachedHash = super.hashCode() ^
                 getPointCount() ^
                 getFocusPoint().hashCode();
    for (int index = 0; index < getPointCount(); ++index) {
      cachedHash ^= getPoint(index).hashCode();
    }
    hashValid = true;
  }

}
