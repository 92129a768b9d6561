package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * <p/>
 * This class represents a shape consisting of two points.
 */
public abstract class TwoPointShape extends AbstractShape2D implements MutablePolygon2D, ILcdCache {

  protected ILcd2DEditablePoint fPoint1;
  protected ILcd2DEditablePoint fPoint2;
  protected ILcdBounds fBounds;
  protected ILcd2DEditablePoint fFocusPoint;

  private transient ReferenceCache cache;

  /**
   * Constructs an instance with the given points.
   *
   * @param point1     the first point
   * @param point2     the last point
   */
  public TwoPointShape(ILcd2DEditablePoint point1, ILcd2DEditablePoint point2) {
    this.fPoint1 = point1;
    this.fPoint2 = point2;
  }

  /** {@inheritDoc} */
  public final int getPointCount() {
    return 2;
  }

  /** {@inheritDoc} */
  public final ILcdPoint getPoint(int id) {
    // Every id other than 0 selects the second point; there is no range check.
    return (id == 0 ? fPoint1 : fPoint2);
  }

  /** {@inheritDoc} */
  public void move2DPoint(int id, double x, double y) {
    (id == 0 ? fPoint1 : fPoint2).move2D(x, y);

    // Bounds and focus point depend on both points, so both caches are dropped after any edit.
    invalidateBounds();
    clearCache();
  }

  /** {@inheritDoc} */
  public void translate2DPoint(int id, double dx, double dy) {
    (id == 0 ? fPoint1 : fPoint2).translate2D(dx, dy);
    invalidateBounds();
    clearCache();
  }

  /** {@inheritDoc} */
  public void insert2DPoint(int index, double x, double y) {
    // not allowed, do nothing
  }

  /** {@inheritDoc} */
  public void removePointAt(int id) {
    // not allowed, do nothing
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;
    fFocusPoint = null;
  }

  /**
   * When this method is called, the <code>fBounds</code> cache must be filled with
   * the bounds of this object.
   */
  protected abstract void calculateBounds();

  /** {@inheritDoc} */
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }

    return fBounds;
  }

  /**
   * Called by getFocusPoint to compute the focus point.
   */
  protected void calculateFocusPoint() {
    // Cloning the first point keeps the focus point of the same point type; its position is then
    // set to the midpoint.
    fFocusPoint = fPoint1.cloneAs2DEditablePoint();
    fFocusPoint.move2D(
        (fPoint1.getX() + fPoint2.getX()) / 2,
        (fPoint1.getY() + fPoint2.getY()) / 2);
  }

  /**
   * {@inheritDoc}
   */
  public synchronized ILcdPoint getFocusPoint() {
    if (fFocusPoint == null) {
      calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
   * Allows updating of the internal focus point
   * so that users can track changes.
   */
  public void setFocusPoint(ILcd2DEditablePoint fp) {
    // Not synchronized and not recomputed; a later edit of the points discards the given point.
    this.fFocusPoint = fp;
  }

  /**
   * Checks whether the given location lies on the segment between the two points.
   */
  public boolean contains2D(double x, double y) {
    return
        com.luciad.geometry.cartesian.TLcdCartesian.contains2D(
            fPoint1.getX(), fPoint1.getY(),
            fPoint2.getX(), fPoint2.getY(),
            x, y
        );
  }

  /**
   * <p>Translates both points by the given offset. The caches are updated
   * accordingly.</p>
   */
  public void translate2D(double offX, double offY) {
    fPoint1.translate2D(offX, offY);
    fPoint2.translate2D(offX, offY);
    // The cached focus point is translated, but invalidateBounds below clears it anyway.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(offX, offY);
    }
    invalidateBounds();
    clearCache();
  }

  /**
   * Translates the shape based on the current focus point.
   */
  public void move2D(double x, double y) {
    translate2D(
        x - getFocusPoint().getX(),
        y - getFocusPoint().getY()
    );
    // Already done by translate2D; repeating it is harmless.
    invalidateBounds();
    clearCache();
  }

  // Implementation of Cacheable

  /**
   * {@inheritDoc}
   */
  public void insertIntoCache(Object owner, Object obj) {
    if (cache == null) {
      // The cache is made only on first insert and dropped when empty, so shapes without cached
      // objects hold no map.
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(owner, obj);
  }

  public Object getCachedObject(Object owner) {
    return (cache == null) ? null : cache.getCachedObject(owner);
  }

  public Object removeCachedObject(Object owner) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(owner);
      // When the last entry is removed, the cache is released.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  /** {@inheritDoc} */
  public void clearCache() {
    cache = null;
  }

  // Implementation of Object

  public Object clone() {
    TwoPointShape s = (TwoPointShape) super.clone();
    // Caches are cleared so the clone does not share them with the original; the points themselves
    // are copied only as deeply as super.clone does.
    s.fBounds = null;
    s.fFocusPoint = null;
    s.cache = null;
    return s;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The cast below relies on super.equals rejecting objects of another kind.
    if (!super.equals(obj)) {
      return false;
    }
    MutablePolygon2D shape = (MutablePolygon2D) obj;
    return
        (getPoint(0).equals(shape.getPoint(0)) &&
        getPoint(1).equals(shape.getPoint(1)));
  }

  public int hashCode() {
    // XOR of the two point hashes, so swapping the points leaves the hash unchanged.
    return super.hashCode() ^ getPoint(0).hashCode() ^ getPoint(1).hashCode();
  }

  public String toString() {
    return getClass().getName() + "(" + getPoint(0) + ", " + getPoint(1) + ")";
  }

}
