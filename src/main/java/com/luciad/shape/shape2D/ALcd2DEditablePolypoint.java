package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdCache;

import java.lang.reflect.Method;

/**
 * Base class for editable polypoints
 * (objects that consist of several 2D points). This base class offers
 * 2D point based implementations for several
 * methods in interface <code>ILcd2DEditablePolypoint</code>.
 */
public abstract class ALcd2DEditablePolypoint extends ALcd2DEditableShape implements ILcdPointList2, ILcd2DEditablePolypoint, ILcdCache, ILcdInvalidateable {
  private ILcd2DEditablePointList pointList;
  protected ILcd2DEditableBounds fBounds;
  protected ILcd2DEditablePoint fFocusPoint;

  /**
   * Derived from the points and focus point; recomputed on the next hashCode() call after
   * invalidateBounds() clears hashCodeValid.
   */
  private transient int cachedHashCode;
  private transient boolean hashCodeValid;
  /**
   * Created only on the first insertIntoCache() and dropped whenever the shape changes or the
   * cache becomes empty.
   */
  private transient TLcdCache cache;

  /**
   * Create a new polypoint shape.
   */
  public ALcd2DEditablePolypoint() {
    pointList = new TLcd2DEditablePointList();
  }

  /**
   * Create a new polypoint shape using a given point list.
   * @param aShapePoints a 2D point list instance.
   */
  public ALcd2DEditablePolypoint(ILcd2DEditablePointList aShapePoints) {
    pointList = aShapePoints;
  }

  /**
   * Returns the internal representation of the points that defines the shape.
   * @return the internal representation of the points that defines the shape.
   */
  public final ILcd2DEditablePointList get2DEditablePointList() {
    return pointList;
  }

  public void set2DEditablePointList(ILcd2DEditablePointList aShapePoints) {
    pointList = aShapePoints;
    // The cache is cleared first, then bounds, focus point and hash code are reset, because all of
    // them depend on the old list.
    clearCache();
    invalidateBounds();
  }

  //Implementations for the methods in ILcdPointList2.

  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    // Uses the direct coordinate accessors when the list supports them, avoiding fetching an
    // ILcdPoint for each call.
    if (pointList instanceof ILcdPointList2) {
      ((ILcdPointList2) pointList).getPointSFCT(aIndex, aPointSFCT);
    } else {
      aPointSFCT.move3D(pointList.getPoint(aIndex));
    }
  }

  public double getX(int aIndex) {
    return pointList instanceof ILcdPointList2 ? ((ILcdPointList2) pointList).getX(aIndex) : pointList.getPoint(aIndex).getX();
  }

  public double getY(int aIndex) {
    return pointList instanceof ILcdPointList2 ? ((ILcdPointList2) pointList).getY(aIndex) : pointList.getPoint(aIndex).getY();
  }

  public double getZ(int aIndex) {
    return pointList instanceof ILcdPointList2 ? ((ILcdPointList2) pointList).getZ(aIndex) : pointList.getPoint(aIndex).getZ();
  }

  public final int getPointCount() {
    // A list set to null through the constructor or setter counts as an empty shape; the other
    // accessors would throw instead.
    return pointList != null ? pointList.getPointCount() : 0;
  }

  public final ILcdPoint getPoint(int aIndex) {
    return pointList.getPoint(aIndex);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    // Move the point.
    pointList.move2DPoint( aIndex, aX, aY);
    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    // Translate the point.
    pointList.translate2DPoint( aIndex, aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    // Insert the point.
    pointList.insert2DPoint( aIndex, aX, aY);
    clearCache();
    invalidateBounds();
  }

  public void removePointAt(int aIndex) {
    // Delete the point.
    pointList.removePointAt( aIndex );
    clearCache();
    invalidateBounds();
  }

  protected synchronized void invalidateBounds() {
    // Also resets the focus point, so a focus point set by setFocusPoint() is lost on the next
    // edit.
    fBounds = null;
    fFocusPoint = null;
    hashCodeValid = false;
  }

  public synchronized ILcdBounds getBounds() {
    if (fBounds != null) {
      return fBounds;
    }

    // If there is only 1 point in the shape, the bounds are those of that point.
    if (getPointCount() == 1) {
      return getPoint(0).getBounds();
    }

    // Subclasses must assign fBounds here, otherwise null is returned.
    calculateBounds();

    return fBounds;
  }

  /**
   * Method for setting default bounds.
   * Every 2D shape needs to override this method to fill in initial values of the bounds.
   */
  protected abstract void calculateBounds();

  public synchronized ILcdPoint getFocusPoint() {
    if (fFocusPoint == null) {
      calculateFocusPoint();
    }

    return fFocusPoint;
  }

  /**
   * Method for calculating a default focus point.
   * This focus point will be placed at the center of this object's bounds by default.
   */
  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();

    // Working on a clone keeps the translate below from moving the bounds' own location point.
    fFocusPoint = bounds.getLocation().cloneAs2DEditablePoint();
    // Position the center on half the width and half the height.
    fFocusPoint.translate2D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0);
  }

  /**
   * Sets a new value for the focus point.
   * Note that the focus point is reset whenever the shape changes.
   * @param aFocusPoint the new focus point to use.
   */
  public void setFocusPoint(ILcd2DEditablePoint aFocusPoint) {
    fFocusPoint = aFocusPoint;
    hashCodeValid = false;
  }

  public boolean contains2D(double aX, double aY) {
    // Check if any of the points in the point list equals the given point's coordinates.
    for (int i = 0; i < getPointCount(); i++) {
      if (getPoint(i).getX() == aX && getPoint(i).getY() == aY) {
        return true;
      }
    }
    return false;
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    // Translate all the points in the shape.
    pointList.translate2D( aDeltaX, aDeltaY );

    // The focus point is shifted along with the points, but invalidateBounds() below discards it
    // anyway.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(aDeltaX, aDeltaY);
    }

    clearCache();
    // Update the bounds and focus point.
    invalidateBounds();
  }

  public void move2D(double aX, double aY) {
    // An empty shape has no focus point to measure from, so moving it does nothing.
    if (pointList.getPointCount() > 0) {
      // Example: focus at (2,3), target (5,7) gives dx=3, dy=4, and every point shifts by that
      // amount.
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();

      // Translate all the points in the shape.
      pointList.translate2D(dx,dy);

      if (fFocusPoint != null) {
        fFocusPoint.move2D(aX, aY);
      }

      clearCache();

      // Recalculate the bounds and focus point.
      invalidateBounds();
    }
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey,aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object object = null;

    if (cache != null) {
      object = cache.removeCachedObject(aKey);
      // Dropping an empty cache keeps getCachedObject() and insertIntoCache() on the same "null
      // means empty" rule.
      if (cache.size() == 0) {
        cache = null;
      }
    }

    return object;
  }

  public void clearCache() {
   cache = null;
  }

  public void invalidateObject() {
    invalidateBounds();
    clearCache();
  }

  /**
   * Returns a clone without cached bounds, focus point or cache entries.
   */
  public Object clone() {
    // The point list is not reset here, so whether the clone gets its own list depends on
    // super.clone().
    ALcd2DEditablePolypoint poly_point = (ALcd2DEditablePolypoint) super.clone();
    // Reset the bounds and the focus point; they are recalculated on demand.
    poly_point.fBounds = null;
    poly_point.fFocusPoint = null;

    // The clone starts without a cache.
    poly_point.cache = null;
    return poly_point;
  }

  /**
   * Clones the given point list.
   * <p/>
   * The implementation for this method tries to clone the point list instance using a <code>clone()</code> method,
   * if available, else it creates a new instance using an empty constructor and copies the 2D points into it.
   *
   * @param aPointList the point list to be cloned.
   * @return the new cloned point list.
   * @throws CloneNotSupportedException if the point list can not be instantiated using an empty constructor.
   */
  ILcd2DEditablePointList clonePointList(ILcd2DEditablePointList aPointList) throws CloneNotSupportedException {
    if (aPointList == null) {
      return null;
    }
    // Tries clone() first, through ILcdCloneable or reflection; any failure falls through to
    // building a fresh list.
    try {
      if (aPointList instanceof ILcdCloneable) {
        return (ILcd2DEditablePointList) (((ILcdCloneable) aPointList).clone());
      } else if (aPointList instanceof Cloneable) {
        Method clone = aPointList.getClass().getMethod("clone", null);
        return (ILcd2DEditablePointList) clone.invoke(aPointList, null);
      }
    } catch (Throwable ignore) {
      // fall back to the empty constructor below
    }
    // try using empty constructor of the point list
    ILcd2DEditablePointList cloned;
    try {
      // Needs a public no-argument constructor; without one the caller gets a
      // CloneNotSupportedException.
      cloned = (ILcd2DEditablePointList) aPointList.getClass().newInstance();
    } catch (Throwable e) {
      throw new CloneNotSupportedException(e.getMessage());
    }
    int count = aPointList.getPointCount();
    for (int i = 0; i < count; i++) {
      ILcdPoint point = aPointList.getPoint(i);
      // Only X and Y are copied, so the fallback copy loses Z values.
      cloned.insert2DPoint(i, point.getX(), point.getY());
    }
    return cloned;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // super.equals() is assumed to reject other types, since the cast on the next line throws for
    // any non-polypoint.
    if (!super.equals(aObject)) {
      return false;
    }
    ILcd2DEditablePolypoint polyPoint = (ILcd2DEditablePolypoint) aObject;
    if (getPointCount() != polyPoint.getPointCount()) {
      return false;
    }
    for (int i = 0; i < getPointCount(); i++) {
      ILcdPoint point = getPoint(i);
      ILcdPoint point2 = polyPoint.getPoint(i);
      // Points are compared in order, so the same points in a different order are not equal.
      if (!point.equals(point2)) {
        return false;
      }
    }
    return true;
  }

  public synchronized int hashCode() {
    if (!hashCodeValid) {
      computeHashCode();
    }
    return cachedHashCode;
  }

  private void computeHashCode() {
    // Includes the focus point, which is not part of equals(), so equal shapes with different
    // focus points can hash differently.
    cachedHashCode = super.hashCode() ^ getPointCount() ^ getFocusPoint().hashCode();
    for (int i = 0; i < getPointCount(); i++) {
      // With XOR, a point that appears twice cancels out of the hash.
      cachedHashCode ^= getPoint(i).hashCode();
    }
    hashCodeValid = true;
  }

  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }
}
