/*
 * Base class for shapes made of an indexed sequence of editable points. It keeps lazily computed
 * bounds, a focus point and a hash code, all discarded through invalidateBounds on every point
 * edit, plus an optional ReferenceCache of caller-supplied objects that edits also drop.
 * Subclasses supply getPointAt and calculateBounds. getBounds, getFocusPoint and hashCode fill
 * their caches on first use under the instance lock, and equality and hashing both use the point
 * count, the focus point and each point.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.AbstractShape;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.PointSequence;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

public abstract class PointSequenceShape extends AbstractShape implements PointSequence, Cache {

  /**
   * Null means the bounds are not computed; shapes with exactly one point never use this field.
   */
  private EditableBounds cachedBounds;
  /**
   * Subclasses assign this in calculateFocusPoint; null means it is not computed.
   */
  protected ILcd3DEditablePoint fFocusPoint;
  private transient int cachedHash;
  private transient boolean hashValid;
  /**
   * The cache is created only on the first insert and is dropped as a whole by clearCache.
   */
  private transient ReferenceCache cache;

  public abstract ILcd3DEditablePoint getPointAt(int index);

  @Override
  public void move3DPoint(int index, double fX, double fY, double fZ) {
    // Each single-point edit changes the point first, then drops the object cache, and then drops
    // the derived bounds, focus point and hash.
    getPointAt(index).move3D(fX, fY, fZ);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int index, double dx, double dy, double dz) {
    getPointAt(index).translate3D(dx, dy, dz);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2DPoint(int index, double fX, double fY) {
    getPointAt(index).move2D(fX, fY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int index, double dx, double dy) {
    getPointAt(index).translate2D(dx, dy);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    for (int i = 0; i < getPointCount(); i++) {
      getPointAt(i).translate3D(dx, dy, dz);
    }
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(dx, dy);
    }
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double dx, double dy) {
    for (int i = 0; i < getPointCount(); i++) {
      getPointAt(i).translate2D(dx, dy);
    }
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(dx, dy);
    }
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double fX, double fY) {
    if (getPointCount() > 0) {
      // The whole shape is moved so that its focus point lands on the target; for example, focus
      // (10, 20) and move2D(15, 20) translate every point by (5, 0). An empty shape is left as it
      // is.
      this.translate2D(fX - getFocusPoint().getX(), fY - getFocusPoint().getY());
      clearCache();
      invalidateBounds();
    }
  }

  @Override
  public synchronized ILcdPoint getFocusPoint() {
    if (fFocusPoint == null) {
      calculateFocusPoint();
    }
    return fFocusPoint;
  }

  @Override
  public boolean contains2D(double x, double y) {
    for (int i = 0; i < getPointCount(); i++) {
      // Coordinates are compared exactly with ==, with no tolerance.
      if (getPointAt(i).getX() == x && getPointAt(i).getY() == y) {
        return true;
      }
    }
    return false;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // A one-point shape returns that point's own bounds, which are neither computed nor cached
    // here.
    if (getPointCount() == 1) {
      return getPointAt(0).getBounds();
    }
    if (cachedBounds == null) {
      cachedBounds = calculateBounds();
    }
    return cachedBounds;
  }

  protected synchronized void invalidateBounds() {
    // The three derived values are reset together so that none outlives the points; subclasses
    // that override this must call super.
    cachedBounds = null;
    fFocusPoint = null;
    hashValid = false;
  }

  protected abstract EditableBounds calculateBounds();

  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The focus point is the bounds corner plus half of each extent.
    fFocusPoint = bounds.getLocation().cloneAs3DEditablePoint();
    fFocusPoint.translate3D(
        bounds.getWidth() / 2,
        bounds.getHeight() / 2,
        bounds.getDepth() / 2
    );
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // A local copy is used so that a clearCache call between the check and the insert does not
    // leave a null reference in use.
    ReferenceCache cache = this.cache;
    if (cache == null) {
      cache = new ReferenceCache();
      this.cache = cache;
    }
    cache.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    ReferenceCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    Object removed = null;
    ReferenceCache cache = this.cache;
    if (cache != null) {
      removed = cache.removeCachedObject(key);
      // A cache that becomes empty is released, so the next insert creates a new one.
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return removed;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    PointSequenceShape result = (PointSequenceShape) super.clone();
    // The clone recomputes its own bounds and focus point and starts with no object cache.
    result.cachedBounds = null;
    result.fFocusPoint = null;
    result.cache = null;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    PointSequenceShape refShape = (PointSequenceShape) obj;
    // Count and focus point are compared first, which rejects most mismatches before the points
    // are compared one by one.
    if (getPointCount() != refShape.getPointCount() || !getFocusPoint().equals(refShape.getFocusPoint())) {
      return false;
    }
    for (int i = 0; i < getPointCount(); i++) {
      if (!getPointAt(i).equals(refShape.getPointAt(i))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public synchronized int hashCode() {
    if (!hashValid) {
      computeHashCode();
    }
    return cachedHash;
  }

  private void computeHashCode() {
    // Parts are combined with XOR, so the order of the points does not change the hash, and two
    // points with equal hashes cancel each other out.
    cachedHash = super.hashCode();
    cachedHash ^= getPointCount();
    cachedHash ^= getFocusPoint().hashCode();
    for (int i = 0; i < getPointCount(); i++) {
      cachedHash ^= getPointAt(i).hashCode();
    }
    // The hash stays valid until the next invalidateBounds.
    hashValid = true;
  }

  @Override
  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return getPointAt(index);
  }
}
