/*
 * Provides the shared mechanics of a shape made from an indexed sequence of editable points, which
 * subclasses expose through getPointAt and getPointCount. Every edit moves points, then clears the
 * keyed cache and invalidates bounds. invalidateBounds also drops the focus point and the cached
 * hash code, so all three are recomputed lazily. By default the focus point is the center of the
 * bounds that subclasses compute into fBounds in calculateBounds.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Abstract implementation for shapes that span a sequence of points.
 */
public abstract class AbstractPointSequenceShape extends AbstractShape2D implements MutablePolyline2D, ILcdCache {

  /**
   * Null until calculateBounds fills it, and reset by every edit.
   */
  protected ILcd2DEditableBounds fBounds = null;
  /**
   * Set either through setFocusPoint or derived from the bounds; invalidateBounds discards it
   * either way.
   */
  protected ILcd2DEditablePoint fFocusPoint = null;

  private transient int hashCodeCache;
  private transient boolean hashValid = false;
  private transient ReferenceCache cache = null;

  public AbstractPointSequenceShape() {
  }

  public abstract ILcd3DEditablePoint getPointAt(int aI);

  @Override
  public void move2DPoint(int aPointIndex, double aWorldCoordX, double aWorldCoordY) {
    // The index goes straight to getPointAt, so any range check is the subclass's.
    getPointAt(aPointIndex).move2D(aWorldCoordX, aWorldCoordY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int aPointIndex, double aXTranslation, double aYTranslation) {
    getPointAt(aPointIndex).translate2D(aXTranslation, aYTranslation);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double aXTranslation, double aYTranslation) {
    for (int i = 0; i < getPointCount(); i++) {
      getPointAt(i).translate2D(aXTranslation, aYTranslation);
    }
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(aXTranslation, aYTranslation);
    }
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aXWorldCoord, double aYWorldCoord) {
    if (getPointCount() > 0) {
      // The shift is measured from the current focus point so that the focus point lands on the
      // given coordinates. Example: focus (2,3) moved to (5,5) translates every point by (3,2). An
      // empty sequence is left untouched.
      double xTranslation = aXWorldCoord - getFocusPoint().getX();
      double yTranslation = aYWorldCoord - getFocusPoint().getY();
      translate2D(xTranslation, yTranslation);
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
  public boolean contains2D(double aWorldX, double aWorldY) {
    // Only an exact match with one of the points counts; no segment or enclosed area is tested.
    for (int i = 0; i < getPointCount(); i++) {
      if (getPointAt(i).getX() == aWorldX && getPointAt(i).getY() == aWorldY) {
        return true;
      }
    }
    return false;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // A single point has no extent to compute, so its own bounds are returned and fBounds is not
    // used.
    if (getPointCount() == 1) {
      return getPointAt(0).getBounds();
    }

    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;
    fFocusPoint = null;
    hashValid = false;
  }

  protected abstract void calculateBounds();

  protected void calculateFocusPoint() {
    // Example: bounds at (0,0) sized 4 by 2 give a focus point of (2,1).
    ILcdBounds b = getBounds();
    fFocusPoint = b.getLocation().cloneAs2DEditablePoint();
    fFocusPoint.translate2D(b.getWidth() / 2.0, b.getHeight() / 2.0);
  }

  public void setFocusPoint(ILcd2DEditablePoint aFocusPoint) {
    fFocusPoint = aFocusPoint;
    hashValid = false;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    ReferenceCache _cache = cache;
    if (_cache == null) {
      _cache = new ReferenceCache();
      cache = _cache;
    }
    _cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    ReferenceCache _cache = this.cache;
    return _cache == null ? null : _cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    ReferenceCache _cache = cache;
    if (_cache != null) {
      result = _cache.removeCachedObject(aKey);
      if (_cache.size() == 0) {
        clearCache();
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    AbstractPointSequenceShape clone = (AbstractPointSequenceShape) super.clone();

    clone.fBounds = null;
    clone.fFocusPoint = null;
    clone.cache = null;

    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    AbstractPointSequenceShape other = (AbstractPointSequenceShape) aObject;

    // Equal shapes need the same point count, the same focus point and equal points in the same
    // order.
    if (getPointCount() != other.getPointCount() || !getFocusPoint().equals(other.getFocusPoint())) {
      return false;
    }

    for (int i = 0; i < getPointCount(); i++) {
      if (!getPointAt(i).equals(other.getPointAt(i))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public synchronized int hashCode() {
    // The value stays cached until invalidateBounds or setFocusPoint clears hashValid.
    if (!hashValid) {
      updateHashCache();
    }
    return hashCodeCache;
  }

  private void updateHashCache() {
    // XOR of point hashes ignores point order; the result is cached until invalidateBounds or
    // setFocusPoint clears hashValid.
    hashCodeCache = super.hashCode() ^ getPointCount() ^ getFocusPoint().hashCode();
    for (int i = 0; i < getPointCount(); ++i) {
      hashCodeCache ^= getPointAt(i).hashCode();
    }
    hashValid = true;
  }

  @Override
  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }

  /**
   * @return the point at the specified index
   * @throws IndexOutOfBoundsException if an invalid index was
   *                                   specified
   */
  @Override
  public ILcdPoint getPoint(int aI) throws IndexOutOfBoundsException {
    // Returns whatever getPointAt returns, so an IndexOutOfBoundsException comes from the
    // subclass.
    return getPointAt(aI);
  }
}
