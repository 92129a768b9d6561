package com.luciad.shape.shape2D;

import java.lang.reflect.Method;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.ReferenceCache;

/**
 * Abstract base class for shapes whose points are kept in an editable
 * point list.
 */
public abstract class PointListShape2 extends AbstractShape2D
    implements ILcdPointList, ILcdPointList2, MutablePolyline2D, ILcdInvalidateable, ILcdCache {

  private MutablePointSequence2D pointList;
  protected ILcd2DEditableBounds fBounds;
  protected ILcd2DEditablePoint fFocusPoint;
  
  private transient int hashCache;
  private transient boolean hashComputed;
  private transient ReferenceCache cache;

  /**
   * Default constructor for inheritor classes.
   */
  public PointListShape2() {
    pointList = new VertexList();
  }

  /**
   * Creates a shape backed by the given point list.
   *
   * @param pPointList the pointList to set.
   */
  public PointListShape2(MutablePointSequence2D pPointList) {
    pointList = pPointList;
  }

  /**
   * Returns the point list backing this shape.
   *
   * @return the pointlist
   */
  public final MutablePointSequence2D get2DEditablePointList() {
    return pointList;
  }

  /**
   * Allows to initialize the point list.
   *
   * @param pl the pointList to set.
   */
  public void set2DEditablePointList(MutablePointSequence2D pl) {
    pointList = pl;
    // A new list invalidates everything derived from the old one.
    clearCache();// recalc on next usage
    invalidateBounds();
  }

  public void getPointSFCT(int i, ILcd3DEditablePoint pt) {
    pointList.getPointSFCT(i, pt);
  }

  public double getX(int i) {
    return pointList.getX(i);
  }

  public double getY(int i) {
    return pointList.getY(i);
  }

  public double getZ(int i) {
    return pointList.getZ(i);
  }

  /**
   * Returns the number of points, or 0 when there is no point list.
   */
  public final int getPointCount() {
    // The list may be null after set2DEditablePointList(null); count is then 0, but the other
    // methods dereference it.
    if (pointList != null) {
      return pointList.getPointCount();
    } else {
      return 0;
    }

  }

  /**
   * Returns the point of the point list at a given index.
   *
   * @param index the index of wanted point
   * @return the Point2 at given index.
   */
  public final ILcdPoint getPoint(int index) {
    return pointList.getPoint(index);
  }

  public void move2DPoint(int index, double x, double y) {
    pointList.move2DPoint(index, x, y);
    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint(int index, double dx, double dy) {
    pointList.translate2DPoint(index, dx, dy);
    clearCache();
    invalidateBounds();
  }

  public void insert2DPoint(int index, double x, double y) {
    pointList.insert2DPoint(index, x, y);
    clearCache();
    invalidateBounds();
  }

  public void removePointAt(int index) {
    pointList.removePointAt(index);
    clearCache();
    invalidateBounds();
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;
    fFocusPoint = null;
    // The hash uses the focus point, so it must be recomputed whenever the bounds are.
    hashComputed = false;
  }

  /**
   * When this method is called, the fBounds cache must be filled with
   * the bounds of this object.
   */
  protected abstract void calculateBounds();

  /**
   * Returns the cached bounds, computing them when needed. A shape with a
   * single point returns the bounds of that point.
   */
  public synchronized ILcdBounds getBounds() {
    if (fBounds != null) {
      return fBounds;
    }

    if (getPointCount() == 1) {
      // A single point bypasses calculateBounds and is not cached in fBounds.
      return getPoint(0).getBounds();
    }

    calculateBounds();
    return fBounds;
  }

  /**
   * Returns the cached focus point, computing it when needed.
   */
  public synchronized ILcdPoint getFocusPoint() {
    if (fFocusPoint == null) {
      calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
   * Called by getFocusPoint to compute the focus point. Uses the center of
   * the bounds by default.
   */
  protected void calculateFocusPoint() {
    ILcdBounds b = getBounds();
    // Focus is the bounds centre: location plus half the width and height, e.g. (2,4) with size
    // 6x2 gives (5,5).
    fFocusPoint = b.getLocation().cloneAs2DEditablePoint();
    fFocusPoint.translate2D(b.getWidth() / 2.0, b.getHeight() / 2.0);
  }

  /**
   * Allows updating of the internal focus point
   * so that users can track changes.
   */
  public void setFocusPoint(ILcd2DEditablePoint fp) {
    this.fFocusPoint = fp;
    hashComputed = false;
  }

  /**
   * Checks whether the given location equals one of the points.
   */
  public boolean contains2D(double x, double y) {
    for (int i = 0; i < getPointCount(); i++) {
      if (getPoint(i).getX() == x &&
          getPoint(i).getY() == y) {
        return true;
      }
    }
    return false;
  }

  /**
   * <p>Translates the point list and the cached focus point by the given
   * offset.</p>
   */
  public void translate2D(double offX, double offY) {
    pointList.translate2D(offX, offY);
    // The cached focus point is translated, but invalidateBounds below clears it anyway.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(offX, offY);
    }
    clearCache();
    invalidateBounds();
  }

  /**
   * The shape's pointlist is moved in such a way that its focuspoint
   * will represent the passed parameter x,y.
   */
  public void move2D(double x, double y) {
    // An empty list has no focus point and is left untouched.
    if (pointList.getPointCount() > 0) {
      // Both offsets are taken before the translate, while the focus point still describes the old
      // position.
      double offX = x - getFocusPoint().getX();
      double offY = y - getFocusPoint().getY();
      pointList.translate2D(offX, offY);
      if (fFocusPoint != null) {
        fFocusPoint.move2D(x, y);
      }
      clearCache();
      invalidateBounds();
    }

  }

  // Implementation of Cacheable
  public void insertIntoCache(Object owner, Object obj) {
    if (cache == null) {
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
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
  }

  // Implementation of Invalidatable
  public void invalidateObject() {
    invalidateBounds();
    clearCache();
  }

  // Implementation of Object

  public Object clone() {
    PointListShape2 shape = (PointListShape2) super.clone();
    
    // Caches are reset so the clone recomputes them; the point list reference is shared unless a
    // subclass copies it, for instance with copyPointList.
    shape.fBounds = null;
    shape.fFocusPoint = null;
    shape.cache = null;

    return shape;
  }

  /**
   * Helper method for implementations wishing to allow
   * users to subclass their shape.
   *
   * @param original the original pointlist.
   * @return The cloned pointlist.
   * @throws CloneNotSupportedException if the list can neither be cloned
   *                                    nor instantiated through newInstance
   */
  MutablePointSequence2D copyPointList(MutablePointSequence2D original) throws CloneNotSupportedException {

    if (original == null) {
      return null;
    }

    try {
      // Buffer3 has a visible clone method, so it is called directly.
      if (original instanceof Buffer3) {
        return (MutablePointSequence2D) ((Buffer3) original).clone();
      } else if (original instanceof Cloneable) {
        // invoke the public 'clone' method through reflection
        Method cloneMethod = original.getClass().getMethod("clone", new Class[0]);
        return (MutablePointSequence2D) cloneMethod.invoke(original, new Object[0]);
      }
    } catch (Throwable e) {
      // cloning failed, fall back to copying the points into a new instance
    }

    MutablePointSequence2D clone;
    try {
      // Needs a public no-argument constructor; otherwise cloning fails with
      // CloneNotSupportedException.
      clone = (MutablePointSequence2D) original.getClass().newInstance();
    } catch (Throwable e) {
      throw new CloneNotSupportedException(e.getMessage());
    }
    for (int i = 0, size = original.getPointCount(); i < size; i++) {
      final ILcdPoint p = original.getPoint(i);
      // Appending at index i in order rebuilds the points in the same sequence; only x and y are
      // copied.
      clone.insert2DPoint(i, p.getX(), p.getY());
    }
    return clone;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }

    MutablePolyline2D shape = (MutablePolyline2D) obj;
    if (getPointCount() != shape.getPointCount()) {
      return false;
    }
    for (int i = 0; i < getPointCount(); i++) {
      if (!(getPoint(i).equals(shape.getPoint(i)))) {
        return false;
      }
    }
    return true;
  }

  public synchronized int hashCode() {
    if (!hashComputed) {
      computeHashCode();
    }
    return hashCache;
  }

  private void computeHashCode() {
    // The hash includes the focus point, which computes and caches the bounds as a side effect.
    hashCache = super.hashCode()
        ^ getPointCount()
        ^ getFocusPoint().hashCode();

    for (int i = 0; i < getPointCount(); i++) {
      hashCache ^= getPoint(i).hashCode();
    }

    hashComputed = true;
  }

  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }
}
