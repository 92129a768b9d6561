package com.luciad.shape;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdCache;

/**
 * Abstract implementation of the <code>ILcdShapeList</code> interface to build
 * all kinds of lists of shapes for which the spatial bounds and the focus
 * point are calculated on the fly and cached.
 * <p/>
 * The spatial bounds of a list of shapes - an aggregated shape itself -
 * are calculated based on the shapes it contains, by calling the method
 * {@link #calculateBounds()}. So the spatial bounds can be created dynamically.
 * <p/>
 * The methods {@link #contains2D(double, double)} and
 * {@link #contains3D(double, double, double)} calculate if the specified
 * coordinate lies on one of the shapes contained in the list.
 * <p/>
 * Subclasses must define how to iterate over the shapes that form the aggregate.
 * Therefore, the methods {@link #getShapeCount()} and {@link #getShape(int)}
 * of the interface <code>ILcdShapeList</code> must be implemented in these subclasses.
 */
public abstract class ALcdShapeList
  extends ALcdShape
  implements ILcdShapeList, ILcdCache, ILcdInvalidateable {

  /**
   * Buffer used to cache the bounds of this aggregate.
   */
  private ILcdBounds fBounds;

  /**
   * Buffer used to cache the focus point of this aggregate.
   */
  private ILcdPoint focusPointCache;

  /**
   * Initializes a new ALcdShapeList.
   */
  public ALcdShapeList() {
  }

  /**
   * Initializes a new shapelist with the given bounds
   * @param aBounds the initial bounds of this shape list
   */
  ALcdShapeList(ILcdBounds aBounds) {
    // Package-private constructor that seeds the cache. The given bounds are kept until
    // invalidateBounds() or clone() clears them.
    fBounds = aBounds;
  }

  /**
   * Clears both the geometric caches and the objects registered through the ILcdCache methods.
   */
  public void invalidateObject() {
    invalidateBounds();
    clearCache();
  }

  /**
   * Invalidates the cached bounds of this shapelist.
   * To be called when one of the elements has changed.
   */
  synchronized public void invalidateBounds() {
    // The hash code is reset too, because it includes the focus point and so depends on the
    // shapes.
    fBounds = null;
    focusPointCache = null;
    hashCached = false;
  }

  /**
   * Returns the bounds of this aggregate.
   * The bounds will be identical to the bounds returned by one of the
   * aggregated shapes if there is only a single shape in the shape list.
   * Otherwise, if the shape list contains multiple shapes then the bounds
   * will be calculated based on the shapes it contains. In which case, the
   * returned bounds will have the smallest size in which all contained
   * shapes fit.
   * @return the bounds of this aggregated shape as an <code>ILcdBounds</code>
   *         object.
   */
  synchronized public ILcdBounds getBounds() {
    // The cached value is returned as is, so a change to a contained shape is only seen after
    // invalidateBounds().
    if (fBounds != null) {
      return fBounds;
    }

    // A single shape's bounds are returned without caching, so they always follow that shape
    // directly.
    if (getShapeCount() == 1) {
      return getShape(0).getBounds();
    }

    if (fBounds == null) {
      calculateBounds();
    }

    return fBounds;
  }

  /**
   * Calculates the bounds of this aggregated shape according to the contained
   * shapes. If there are no shapes, empty bounds are used.
   */
  private void calculateBounds() {
    // Cleared first so that accumulateBounds can use null to mean that no leaf shape has been seen
    // yet.
    fBounds = null;
    accumulateBounds(this);

    // Stays null only when there are no leaf shapes, including lists made only of empty nested
    // lists.
    if (fBounds == null) {
      fBounds = new TLcdXYBounds();
    }
  }

  /**
   * Unites the bounds of the given shape, or recursively of all shapes of a
   * nested shape list, with the bounds being calculated.
   */
  private void accumulateBounds(ILcdShape aShape) {
    // Nested shape lists are flattened recursively, so only leaf shapes contribute bounds.
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aShape;
      for (int i = 0; i < list.getShapeCount(); i++) {
        accumulateBounds(list.getShape(i));
      }
    } else {
      if (fBounds == null) {
        // The first leaf's bounds are cloned so that the unions that follow never modify that
        // shape's own bounds object.
        fBounds = aShape.getBounds().cloneAs3DEditableBounds();
      } else {
        ((ILcd3DEditableBounds) fBounds).setTo3DUnion(aShape.getBounds());
      }
    }
  }

  /**
   * Returns the focus point to be used as anchor point for styling.
   * The focus point must have following characteristics:
   * <ul>
   * <li>If the list is empty, returns a focus point in (0,0).</li>
   * <li>If the list contains one shape, it returns the focus point of this shape. This way nothing changes when you add the shape to a list.</li>
   * <li>If the list contains multiple items, it returns the middle point of it's bounds.</li>
   * </ul>
   *
   * @return the focus point.
   */
  synchronized public ILcdPoint getFocusPoint() {
    if (focusPointCache == null) {
      calculateFocusPoint();
    }
    return focusPointCache;
  }

  /**
   * Calculates the focus point used for styling. This method is only called when the focus point needs to be redetermined.
   */
  protected void calculateFocusPoint() {
    // The counts only this list's direct shapes; nested lists are not flattened here.
    switch (getShapeCount()) {
      case 0 :
        {
          focusPointCache = new TLcdXYPoint();
          break;
        }
      case 1 :
        {
          // The one shape's focus point object itself is cached, not a copy.
          focusPointCache = getShape(0).getFocusPoint();
          break;
        }
      default :
        ILcdBounds bounds = getBounds();

        // The bounds location is cloned before it is moved, so the cached bounds are not shifted.
        // For example, location (0,0,0) with width 10, height 4 and depth 0 gives a focus point of
        // (5,2,0).
        ILcd3DEditablePoint focus_point = bounds.getLocation().cloneAs3DEditablePoint();

        focus_point.translate3D(
            bounds.getWidth() / 2,
            bounds.getHeight() / 2,
            bounds.getDepth() / 2
        );

        focusPointCache = focus_point;
        break;
    }
  }

  /**
   * Sets the focus point explicitly. It is used for styling.
   *
   * @param aFocusPoint the new focus point.
   */
  public void setFocusPoint(ILcd3DEditablePoint aFocusPoint) {
    // Not synchronized, and this value is dropped by the next invalidateBounds() call.
    focusPointCache = aFocusPoint;
    hashCached = false;
  }

  /**
   * Returns <code>true</code> if the x- and y-coordinates specify a point that is
   * contained in one of the objects in this shape list.
   * The method checks whether the 2D coordinates lie anywhere on one of the
   * contained objects.
   * @param aX the x-coordinate of the specified point.
   * @param aY the y-coordinate of the specified point.
   * @return <code>true</code> if the specified point is contained in this
   *         list, <code>false</code> otherwise.
   */
  public boolean contains2D(double aX, double aY) {
    // The aggregate bounds act as a quick rejection test before each shape is checked one by one.
    if (!getBounds().contains2D(aX, aY)) {
      return false;
    }
    for (int i = 0; i < getShapeCount(); i++) {
      if (getShape(i).contains2D(aX, aY)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns <code>true</code> if the x-, y- and z-coordinates specify a point that is
   * contained in one of the objects in this shape list.
   * The method checks whether the 3D coordinates lie anywhere on one of the
   * contained objects.
   * @param aX the x-coordinate of the specified point.
   * @param aY the y-coordinate of the specified point.
   * @param aZ the z-coordinate of the specified point.
   * @return <code>true</code> if the specified point is contained in this
   *         list, <code>false</code> otherwise.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    if (!getBounds().contains3D(aX, aY, aZ)) {
      return false;
    }
    for (int i = 0; i < getShapeCount(); i++) {
      if (getShape(i).contains3D(aX, aY, aZ)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates and returns a copy of this object. The precise meaning of
   * "copy" may depend on the class of the object. This class performs
   * a simple <code>super.clone()</code>, but takes care that the cloned
   * instance does not have any bounds or cache already calculated!
   *
   * @return a clone of this instance.
   */
  public Object clone() {
    // The caches are cleared so that the clone computes its own values and does not share cache
    // objects with the original.
    ALcdShapeList shape_list = (ALcdShapeList) super.clone();
    shape_list.fBounds = null;
    shape_list.focusPointCache = null;
    shape_list.cachedHashCode = 0;
    shape_list.hashCached = false;
    shape_list.objectCache = null;
    return shape_list;
  }

  /**
   * Compares two objects for equality. The result is true if and
   * only if the argument is not <code>null</code> and is a
   * <code>ILcdShapeList</code> object that has the same shape
   * count, the same focus point and that contains exactly the same objects.
   * <p>
   * This method is delegated all the work within this class according to
   * the <code>Object.equals()</code> contract specification.
   *
   * @see Object#equals(Object)
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    ILcdShapeList other = (ILcdShapeList) aObject;
    // getShapeCount() is compared first, so the shapes are only compared pairwise when the counts
    // match. The order of the shapes matters.
    if ((getShapeCount() != other.getShapeCount()) || (!getFocusPoint().equals(other.getFocusPoint()))) {
      return false;
    }
    for (int i = 0; i < getShapeCount(); i++) {
      if (!getShape(i).equals(other.getShape(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Transient, so after deserialization hashCached is false and the hash code is recomputed.
   */
  private transient int cachedHashCode;
  private transient boolean hashCached;

  // The hash code is computed once and cached until invalidateBounds() is called.
  public synchronized int hashCode() {
    if (!hashCached) {
      computeHashCode();
    }
    return cachedHashCode;
  }

  private void computeHashCode() {
    // XOR does not depend on order, so lists that hold the same shapes in a different order get
    // the same hash. This is still consistent with equals, because equal lists hash alike.
    cachedHashCode = super.hashCode() ^ getShapeCount() ^ getFocusPoint().hashCode();
    for (int i = 0; i < getShapeCount(); ++i) {
      cachedHashCode ^= getShape(i).hashCode();
    }
    hashCached = true;
  }

  /**
   * Returns a String that represents the value of this object.
   *
   * @return a string representation of this instance.
   */
  public String toString() {
    return getClass().getName() + "(" + getShapeCount() + " shapes)";
  }

  /**
   * Cache of the objects registered through the <code>ILcdCache</code> methods.
   */
  private transient TLcdCache objectCache = null;

  /**
   * Removes all cached objects.
   */
  public void clearCache() {
    objectCache = null;
  }

  /**
   * Removes the object registered for the key in the cache.
   *
   * @param aKey map key
   * @return the object for the key or null if none
   */
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (objectCache != null) {
      value = objectCache.removeCachedObject(aKey);
      // An empty cache is dropped, so getCachedObject and clearCache see the same state as a list
      // that never had a cache.
      if (objectCache.size() == 0) {
        objectCache = null;
      }
    }
    return value;
  }

  /**
   * Retrieves the cached object for the key.
   *
   * @param aKey cache key
   * @return the cached object for the specified key or <code>null</code>
   */
  public Object getCachedObject(Object aKey) {
    return (objectCache == null) ? null : objectCache.getCachedObject(aKey);
  }

  /**
   * Registers the specified object with the specified key.
   *
   * @param aKey    cache key
   * @param aObject cache object
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    if (objectCache == null) {
      // The cache is created only on the first insert, so lists that never use it hold no cache
      // object.
      objectCache = new TLcdCache();
    }
    objectCache.insertIntoCache(aKey, aObject);
  }
}
