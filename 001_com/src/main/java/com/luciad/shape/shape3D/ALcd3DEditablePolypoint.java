package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.reflect.Method;

/**
 * <p>
 * Abstract superclass for modifiable polylines or polygons, i.e., shapes that are backed by
 * an <code>ILcd3DEditablePointList</code> and that support the
 * <code>ILcd3DEditableShape</code> interface.
 * </p>
 *
 */
public abstract class ALcd3DEditablePolypoint extends ALcd3DEditableShape implements ILcdPointList2, ILcd3DEditablePolypoint, ILcdCache, Cloneable {

  /**
   * <code>ILcd3DEditablePointList</code> used to store the points.
   */
  private ILcd3DEditablePointList pointList3D;

  // Cached bounds object.
  private ILcd3DEditableBounds cachedBounds;

  // The focus point.
  private ILcd3DEditablePoint fFocusPoint;

  // Transient attributes, i.e., attributes that are not intended to be cloned.

  private transient TLcdCache cache;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcd3DEditablePolypoint.class);

  /**
   * Creates a new <code>ALcd3DEditablePolypoint</code> instance.
   * This constructor assigns a default <code>TLcd3DEditablePointList</code>
   * of points as points for this polygon or polyline.
   */
  public ALcd3DEditablePolypoint() {
    this(new TLcd3DEditablePointList());
  }

  /**
   * <p>
   * Creates a new <code>ALcd3DEditablePolypoint</code> instance. This
   * contructor assigns the supplied point list as points for this
   * polygon or polyline.
   * </p>
   *
   * @param a3DEditablePointList the <code>ILcd3DEditablePointList</code>
   *                          with the coordinates of the points that define this
   *                          polygon or polyline.
   */
  public ALcd3DEditablePolypoint(ILcd3DEditablePointList a3DEditablePointList) {
    this.pointList3D = a3DEditablePointList;
  }

  /**
   * <p>
   * Returns the point list as an <code>ILcd3DEditablePointList</code> object.
   * </p>
   *
   * @return the point list as an <code>ILcd3DEditablePointList</code> object.
   */
  protected final ILcd3DEditablePointList get3DEditablePointList() {
    return pointList3D;
  }

  /**
   * Assigns the given point list to this polypoint shape.
   *
   * @param a3DEditablePointList the point list to be assigned.
   */
  protected void set3DEditablePointList(ILcd3DEditablePointList a3DEditablePointList) {
    this.pointList3D = a3DEditablePointList;
    clearCache();
    invalidateBounds();
  }

  // Implementations for ILcd3DPointList and ILcdPointList2 interfaces.

  /**
   * Returns the point at the given index.
   *
   * @param aIndex  the index of the point whose data is to be retrieved.
   * @param aPointSFCT the point object whose contents are to be modified to hold the point data at
   *                 the given index.
   */
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    // The faster indexed access is used when the list supports it; otherwise the coordinates are
    // copied from the point object.
    if (pointList3D instanceof ILcdPointList2) {
      ((ILcdPointList2) pointList3D).getPointSFCT(aIndex, aPointSFCT);
    } else {
      aPointSFCT.move3D(pointList3D.getPoint(aIndex));
    }
  }

  /**
   * Returns the X coordinate of the point at the given index.
   *
   * @param aIndex the index of the point whose X coordinate is to be retrieved.
   * @return the X coordinate of the point at the given index.
   */
  public double getX(int aIndex) {
    return pointList3D instanceof ILcdPointList2 ? ((ILcdPointList2) pointList3D).getX(aIndex) : pointList3D.getPoint(aIndex).getX();
  }

  /**
   * Returns the Y coordinate of the point at the given index.
   *
   * @param aIndex the index of the point whose Y coordinate is to be retrieved.
   * @return the Y coordinate of the point at the given index.
   */
  public double getY(int aIndex) {
    return pointList3D instanceof ILcdPointList2 ? ((ILcdPointList2) pointList3D).getY(aIndex) : pointList3D.getPoint(aIndex).getY();
  }

  /**
   * Returns the Z coordinate of the point at the given index.
   *
   * @param aIndex the index of the point whose Z coordinate is to be retrieved.
   * @return the Z coordinate of the point at the given index.
   */
  public double getZ(int aIndex) {
    return pointList3D instanceof ILcdPointList2 ? ((ILcdPointList2) pointList3D).getZ(aIndex) : pointList3D.getPoint(aIndex).getZ();
  }

  /**
   * Returns the number of points in this point list.
   *
   * @return the number of points in this point list, or 0 if no point list is set.
   */
  public final int getPointCount() {
    // A null point list counts as empty instead of failing.
    if (pointList3D != null) {
      return pointList3D.getPointCount();
    }
    return 0;
  }

  /**
   * Returns the point located at position <code>aIndex</code>
   * in this point list.
   */
  public final ILcdPoint getPoint(int aIndex) {
    return pointList3D.getPoint(aIndex);
  }

  /**
   * Changes the X and Y coordinates of the point located at the given index to the
   * specified values.
   *
   * @param aIndex the index of the point to be modified.
   * @param aX     the new X coordinate.
   * @param aY     the new Y coordinate.
   */
  public void move2DPoint(int aIndex, double aX, double aY) {
    pointList3D.move2DPoint(aIndex, aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Changes the X, Y and Z coordinates of the point located at the given index to the
   * specified values.
   * <p/>
   *
   * @param aIndex the index of the point to be modified.
   * @param aX     the new X coordinate.
   * @param aY     the new Y coordinate.
   * @param aZ     the new Z coordinate.
   */
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    pointList3D.move3DPoint(aIndex, aX, aY, aZ);
    clearCache();
    invalidateBounds();
  }

  /**
   * Changes the X and Y coordinates of the point located at the given index with
   * the specified offsets.
   *
   * @param aIndex  the index of the point to be modified.
   * @param aDeltaX the offset to be applied to the current X coordinate.
   * @param aDeltaY the offset to be applied to the current Y coordinate.
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    pointList3D.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Changes the X, Y and Z coordinates of the point located at the given index with
   * the specified offsets.
   *
   * @param aIndex  the index of the point to be modified.
   * @param aDeltaX the offset to be applied to the current X coordinate.
   * @param aDeltaY the offset to be applied to the current Y coordinate.
   * @param aDeltaZ the offset to be applied to the current Z coordinate.
   */
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    pointList3D.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    clearCache();
    invalidateBounds();
  }

  /**
   * Inserts the given 2D point at the specified index. Existing points at this index and after
   * that index are shifted further to the end of the list of points.  This operation thus comes
   * down to expanding the size of the shape by one point, inserting the given position while
   * retaining the order in which points are stored.
   *
   * @param aIndex the index at which a point has to be inserted. This parameter must be within
   *               the range <code>[0 ... getPointCount()]</code>.
   * @param aX     the X coordinate of the point.
   * @param aY     the Y coordinate of the point.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    pointList3D.insert2DPoint(aIndex, aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Inserts the given 3D point at the specified index. Existing points at this index and after
   * that index are shifted further to the end of the list of points.  This operation thus comes
   * down to expanding the size of the shape by one point, inserting the given position while
   * retaining the order in which points are stored.
   *
   * @param aIndex the index at which a point has to be inserted. This parameter must be within
   *               the range <code>[0 ... getPointCount()]</code>.
   * @param aX     the X coordinate of the point.
   * @param aY     the Y coordinate of the point.
   * @param aZ     the Z coordinate of the point.
   */
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    pointList3D.insert3DPoint(aIndex, aX, aY, aZ);
    clearCache();
    invalidateBounds();
  }

  /**
   * Removes a point at the given index.
   *
   * @param aIndex the index of the point that has to be removed.
   */
  public void removePointAt(int aIndex) {
    pointList3D.removePointAt(aIndex);
    clearCache();
    invalidateBounds();
  }

  /**
   * Explicitly invalidate the (cached) bounds of this polypoint.
   */
  protected synchronized void invalidateBounds() {
    cachedBounds = null;
    fFocusPoint = null;
  }

  /**
   * Calculates the bounds, i.e., the smallest bounding box that contains all points in this
   * polypoint.
   *
   * @return the <code>ILcd3DEditableBounds</code> instance representing the bounds of this
   *         polypoint.
   */
  protected abstract ILcd3DEditableBounds calculateBounds();

  /**
   * Returns the bounds of this polypoint.
   *
   * @return the bounds of this polypoint.
   */
  public synchronized ILcdBounds getBounds() {
    // A single point reports its own bounds, and the cached bounds are not used for it.
    if (getPointCount() == 1) {
      return getPoint(0).getBounds();
    }
    if (cachedBounds == null) {
      cachedBounds = calculateBounds();
    }
    return cachedBounds;
  }

  /**
   * Calculates and returns the focus point of this polypoint.
   *
   * @return calculated and returns the focus point of this polypoint.
   */
  protected ILcd3DEditablePoint calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    ILcd3DEditablePoint point = bounds.getLocation().cloneAs3DEditablePoint();
    point.translate3D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0, bounds.getDepth()/2.0);
    return point;
  }

  /**
   * Returns the focus point of this polypoint.
   *
   * @return the focus point of this polypoint.
   */
  public synchronized ILcdPoint getFocusPoint() {
    if (fFocusPoint == null) {
      fFocusPoint = calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
   * Tests if a specified 2D coordinate is contained within this polypoint.
   */
  public boolean contains2D(double aX, double aY) {
    for (int index = 0; index < getPointCount(); index++) {
      if (getPoint(index).getX() == aX && getPoint(index).getY() == aY) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests if a specified 3D coordinate is contained within this polypoint.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    for (int index = 0; index < getPointCount(); index++) {
      if (getPoint(index).getX() == aX && getPoint(index).getY() == aY && getPoint(index).getZ() == aZ) {
        return true;
      }
    }
    return false;
  }

  // Implementation for ILcd3DEditableShape interface.

  /**
   * Translates the polypoint, whose coordinates are expressed in the same coordinate system as those of this polypoint, from its current
   * location by the specified offsets in the X and Y directions.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    pointList3D.translate2D(aDeltaX, aDeltaY);
    // The cached focus point is moved along with the points; invalidateBounds below then drops it
    // anyway.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(aDeltaX, aDeltaY);
    }
    clearCache();
    invalidateBounds();
  }

  /**
   * Translates the polypoint, whose coordinates are expressed in the same coordinate system as those of this polypoint, from its current
   * location by the specified offsets in the X, Y and Z directions.
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    pointList3D.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    if (fFocusPoint != null) {
      fFocusPoint.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    }
    clearCache();
    invalidateBounds();
  }

  public void move2D(double aX, double aY) {
    // An empty list has no focus point, so the move does nothing.
    if (pointList3D.getPointCount() > 0) {
      // The shift is measured from the focus point, so after the move the focus point sits at (aX,
      // aY).
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      pointList3D.translate2D(dx, dy);
      if (fFocusPoint != null) {
        fFocusPoint.move2D(aX, aY);
      }
      clearCache();
      invalidateBounds();
    }
  }

  // Implementation for ILcdCache interface.

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // The cache is dropped once it is empty, so getCachedObject returns null without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  // Clone operation.

  /**
   * <p>
   * Returns a clone of the polypoint. The clone and the original polypoint will share
   * the same <code>ILcd3DEditablePointList</code>.
   * </p>
   *
   * @return the clone of the polypoint.
   */
  public Object clone() {
    ALcd3DEditablePolypoint poly_point = (ALcd3DEditablePolypoint) super.clone();
    // Do not copy the following transient properties.
    poly_point.cachedBounds = null;
    poly_point.fFocusPoint = null;
    poly_point.cache = null;
    return poly_point;
  }

  /**
   * Tries to clone the passed <code>ILcd3DEditablePointList</code>, by using the following strategies in order:
   * <ol>
   * <li>If it implements {@link com.luciad.util.ILcdCloneable}, call
   * {@link com.luciad.util.ILcdCloneable#clone()}.</li>
   * <li>If it extends {@link Cloneable}, use reflection to see if it has a Method named <code>clone()</code>.</li>
   * <li>Create a new instance of the same class, and insert all the points.</li>
   * </ol>
   * @param a3DEditablePointList the <code>ILcd3DEditable...PointList</code> to be cloned.
   * @return the cloned <code>ILcd3DEditable...PointList</code>.
   * @throws CloneNotSupportedException when a new instance of the point list's class couldn't be created.
   */
  ILcd3DEditablePointList clonePointList(ILcd3DEditablePointList a3DEditablePointList) throws CloneNotSupportedException {
    if (a3DEditablePointList == null) {
      return null;
    }

    // First, see if method clone() exists.
    try {
      // Each strategy that fails falls through to the next; any Throwable from the first two is
      // ignored.
      if (a3DEditablePointList instanceof ILcdCloneable) {
        return (ILcd3DEditablePointList) ((ILcdCloneable) a3DEditablePointList).clone();
      } else if (a3DEditablePointList instanceof Cloneable) {
        Method clone = a3DEditablePointList.getClass().getMethod("clone");
        return (ILcd3DEditablePointList) clone.invoke(a3DEditablePointList);
      }
    }
    catch (Throwable e) {
      // The cloning went wrong, continue with the following part...
    }

    // If all previous went wrong, try this...
    ILcd3DEditablePointList clonedPointList;
    try {
      // A new empty point list is created.
      clonedPointList = (ILcd3DEditablePointList) a3DEditablePointList.getClass().newInstance();
    }
    catch (Throwable th) {
      throw new CloneNotSupportedException(th.getMessage());
    }

    // All points are copied into the cloned point list.
    int count = a3DEditablePointList.getPointCount();
    for (int i = 0; i < count; i++) {
      ILcdPoint point = a3DEditablePointList.getPoint(i);
      // Points are copied by coordinates, so the new list never shares point objects with the
      // original.
      clonedPointList.insert3DPoint(i, point.getX(), point.getY(), point.getZ());
    }

    return clonedPointList;
  }

  /**
   * Tests for value equality with the given object; two polypoints are considered to be equal
   * if their points are equal, and if their focus points are equal. Thus, two different
   * instances of polypoints will be considered equal if they have the same points.
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    ILcd3DEditablePolypoint other = (ILcd3DEditablePolypoint) aObject;
    // Focus points are compared as well as the points; hashCode uses them in the same way so equal
    // objects hash equally.
    if (this.getPointCount() != other.getPointCount() ||
        !this.getFocusPoint().equals(other.getFocusPoint())) {
      return false;
    }
    for (int index = 0; index < getPointCount(); index++) {
      if (!getPoint(index).equals(other.getPoint(index))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns a hash code value for this polypoint.
   */
  public int hashCode() {
    // XOR over the point hashes ignores order, so lists that differ only by reordering share a
    // hash.
    int hashCode = super.hashCode() ^ getPointCount() ^ getFocusPoint().hashCode();
    for (int index = 0; index < getPointCount(); index++) {
      hashCode ^= getPoint(index).hashCode();
    }
    return hashCode;
  }

  /**
   * Returns a <code>String</code> representation of this polypoint.
   */
  public String toString() {
    return getClass().getName()
        + "(" + getPointCount() + " points)";
  }
}
