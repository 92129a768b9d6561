package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>A <c>TLcdComplexPolygon</c> represents a polygon consisting of zero or more simple polygons
 * (islands).
 */
public class TLcdComplexPolygon extends ALcdShape
  implements ILcdEditableComplexPolygon, ILcdCache {

  /**
   * A complex polygon holds its simple polygons in a ComplexPolygonShapeList owned by this object.
   * Every change notification ends in invalidateBounds, which resets the list's bounds and drops
   * this shape's cache.
   */
  static final long serialVersionUID = 5517798152467100307L;

  /**
   * The cache of this shape.
   */
  private transient TLcdCache cache;

  /**
   * This complex polygon's set of shapes.
   */
  private ComplexPolygonShapeList shapeList;

  /**
   * Creates a new empty complex polygon i.e. a complex polygon without simple polygons.
   */
  public TLcdComplexPolygon() {
    // Passing this lets the list send its focus point calculation back through calculateFocusPoint
    // of this polygon, so an override in a subclass also applies to the list.
    shapeList = new ComplexPolygonShapeList(this);
  }

  /**
   * Creates a new complex polygon consisting of the given simple polygons.
   * @param aPolygonArray Array containing the simple polygons of this complex polygon.
   */
  public TLcdComplexPolygon(ILcdPolygon[] aPolygonArray) {
    // The given array becomes the list's storage and is not copied here.
    shapeList = new ComplexPolygonShapeList(this, aPolygonArray);
  }

  /**
   * Creates a new complex polygon by copying an existing complex polygon.
   * @param aComplexPolygon The complex polygon to be copied.
   */
  public TLcdComplexPolygon(TLcdComplexPolygon aComplexPolygon) {
    // The new list shares the other polygon's internal shape array. Replacing a polygon by index
    // writes into that array, and both polygons see it. Adding or removing builds a new array and
    // separates them.
    shapeList = new ComplexPolygonShapeList(this, aComplexPolygon.shapeList);
  }

  /**
   * Invalidates the bounds of the enclosed shape list and clears this shape's cache.
   */
  public void invalidateBounds() {
    // Both steps are needed because the list's bounds and any cached object may depend on the old
    // geometry.
    shapeList.invalidateBounds();
    clearCache();
  }

  /**
   * Returns the bounds of this complex polygon.
   * @return  the bounding box of this complex polygon.
   */
  @Override
  public ILcdBounds getBounds() {
    return shapeList.getBounds();
  }

  /**
   * Returns the focus point of this complex polygon.
   *
   * @return the focus point of this shape.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return shapeList.getFocusPoint();
  }

  /**
   * Sets a new set of simple polygons for this complex polygon. Note that the simple polygons are
   * not copied.
   * @param aPolygonArray An array containing the new set of simple polygons for this complex
   * polygon.
   */
  public void setPolygon(ILcdPolygon[] aPolygonArray) {
    shapeList.setShape(aPolygonArray);
  }

  /**
   * Returns the number of simple polygons that are part of this complex polygon.
   * @return the number of simple polygons that are part of this complex polygon.
   */
  @Override
  public final int getPolygonCount() {
    return shapeList.getShapeCount();
  }

  /**
   * Returns the simple polygon at aIndex in this complex polygon.
   * Note that the returned object is not a copy of this
   * shape's internal data. Through the returned object, you can modify the complex polygon.
   *
   * @param aIndex This polygon's index
   * @return the specified simple polygon.
   * @throws IndexOutOfBoundsException  if the index is out of range (<code>aIndex &lt; 0 || aIndex
   * &gt;= getPolygonCount()</code>).
   */
  @Override
  public final ILcdPolygon getPolygon(int aIndex)
    throws IndexOutOfBoundsException {
    return (ILcdPolygon) shapeList.getShape(aIndex);
  }

  /**
   * Checks whether the (x,y) coordinate is inside this complex polygon.
   *
   * @param aX the x coordinate
   * @param aY the y coordinate
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // check bounds first
    if (!getBounds().contains2D(aX, aY)) {
      // A point outside the bounding box is outside every simple polygon, so the loop can be
      // skipped.
      return false;
    } else {
      // the point is inside if it lies in an odd number of simple polygons
      boolean contains = false;
      for (int index = 0; index < shapeList.getShapeCount(); index++) {
        // XOR gives even-odd counting. A point in an outer ring and in a hole ring inside it
        // counts twice and is outside. With three nested rings it is inside. With no polygons the
        // result stays false.
        contains ^= shapeList.getShape(index).contains2D(aX, aY);
      }
      return contains;
    }
  }

  /**
   * Checks whether the XYZ coordinate is inside this complex polygon.
   *
   * @param aX the x coordinate
   * @param aY the y coordinate
   * @param aZ the z coordinate
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // check bounds first
    if (!getBounds().contains3D(aX, aY, aZ)) {
      return false;
    } else {
      // the point is inside if it lies in an odd number of simple polygons
      boolean contains = false;
      for (int index = 0; index < shapeList.getShapeCount(); index++) {
        // Uses the same even-odd rule as contains2D, with each polygon's 3D test.
        contains ^= shapeList.getShape(index).contains3D(aX, aY, aZ);
      }
      return contains;
    }
  }

  /**
   * Returns the total number of points of all simple polygons in this complex polygon.
   *
   * @return the total number of points.
   */
  @Override
  public int getPointCount() {
    int count = 0;
    for (int index = 0; index < getPolygonCount(); index++) {
      // With no simple polygons the count is 0.
      count += getPolygon(index).getPointCount();
    }
    return count;
  }

  /**
   * Returns the point indexed by aIndex, counting the points of the simple polygons one after
   * another.
   *
   * @param aIndex The point's index.
   *
   * @return The point.
   *
   * @throws IndexOutOfBoundsException If the index is bigger then or equal to <code>getPointCount()</code>
   */
  @Override
  public ILcdPoint getPoint(int aIndex)
      throws IndexOutOfBoundsException {
    // Walks the polygons, subtracting each point count until the index falls inside one. Example:
    // with counts 4 and 3, aIndex 5 skips the first 4 points and returns point 1 of the second
    // polygon. An index past the last point runs beyond the last polygon, and getPolygon throws
    // IndexOutOfBoundsException.
    int point_index = aIndex;

    int index = 0;
    for ( ; ; ) {
      ILcdPolygon polygon = getPolygon(index);
      int point_count = polygon.getPointCount();
      if (point_index < point_count) {
        return polygon.getPoint(point_index);
      }
      point_index -= point_count;
      index++;
    }
  }

// cache support stuff

  /**
   * Inserts aObject into this shape's cache associated with aKey.
   * @param aKey A key object.
   * @param aObject An object to insert into the cache associated with the key.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created only on the first insert, so a shape that never caches holds no cache
    // object.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  /**
   * Returns this cache's object with a specified key. If there is no object with the specified
   * key, <code>null</code> will be returned.
   * @param aKey A key object.
   * @return The object associated with the key, or <code>null</code> if there is no such
   * object.
   */
  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes this cache's object with a specified key. If there is no object with the
   * specified key, <code>null</code> will be returned.
   * @param aKey A key object.
   * @return The object associated with the key, or <code>null</code> if there is no such
   * object's.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped, leaving the same state as a cache that was never used.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  /**
   * Clears this complex polygon's cache.
   */
  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    try {
      // Each simple polygon is cloned below, so edits to the copy do not reach this polygon's
      // simple polygons.
      TLcdComplexPolygon complex_polygon = (TLcdComplexPolygon) super.clone();
      // clone the simple polygons
      ILcdShape[] shapes = new ILcdShape[shapeList.getShapeCount()];
      for (int i = 0; i < shapes.length; i++) {
        shapes[i] = (ILcdShape) shapeList.getShape(i).clone();
      }
      // The new list must be owned by the clone. Otherwise its focus point calculation would call
      // back into this polygon.
      complex_polygon.shapeList = new ComplexPolygonShapeList(complex_polygon, shapes);
      // The clone starts without cached objects instead of sharing this polygon's.
      complex_polygon.cache = null;
      return complex_polygon;
    } catch (Throwable t) {
      // Rethrows whatever super.clone or a polygon's clone throws, checked exceptions included,
      // without wrapping.
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns <code>true</code> if this complex polygon is equal to the specified object.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    if (!(aObject instanceof TLcdComplexPolygon)) {
      return false;
    }

    return shapeList.equals(((TLcdComplexPolygon) aObject).shapeList);
  }

  /**
   * Returns the hash code for this complex polygon.
   */
  @Override
  public int hashCode() {
    // Uses only the shape list, which is what equals compares after super.equals, so equal
    // polygons hash alike.
    return shapeList.hashCode();
  }

  // ILcdEditableComplexPolygon implementation

  /**
   * Adds a new simple polygon to this complex polygon at position aIndex.
   *
   * @param aIndex the index to add the simple polygon
   * @param aPolygon a polygon
   */
  public void addPolygon(int aIndex, ILcdPolygon aPolygon) {
    // aIndex runs from 0 to getPolygonCount(). A new array is built, so a polygon that shared the
    // old array through the copy constructor no longer sees this change.
    shapeList.addShape(aIndex, aPolygon);
  }

  /**
   * Adds a new simple polygon to this complex polygon at last position.
   * @param aPolygon a polygon
   */
  @Override
  public void addPolygon(ILcdPolygon aPolygon) {
    shapeList.addShape(aPolygon);
  }

  /**
   * Add a set of simple polygons.
   * @param aPolygon a polygon array
   */
  public void addPolygons(ILcdPolygon[] aPolygon) {
    shapeList.addShapes(aPolygon);
  }

  /**
   * Removes all the simple polygons.
   *
   * @see #getPolygonCount()
   */
  public void clearPolygons() {
    shapeList.clearShapes();
  }

  /**
   * Removes the simple polygon at position aIndex.
   * @param aIndex This polygon's index
   * @return the removed polygon
   */
  @Override
  public ILcdPolygon removePolygon(int aIndex) {
    return (ILcdPolygon) shapeList.removeShape(aIndex);
  }

  /**
   * Removes aPolygon.
   * @param aPolygon a polygon
   */
  public boolean removePolygon(ILcdPolygon aPolygon) {
    // Only the first polygon equal to aPolygon is removed. Returns false if none matches.
    return shapeList.removeShape(aPolygon);
  }

  /**
   * Removes an array of simple polygons.
   * @param aPolygon an array polygons
   */
  public void removePolygons(ILcdPolygon[] aPolygon) {
    // Every polygon equal to any element of aPolygon is removed, and the rest keep their order.
    shapeList.removeShapes(aPolygon);
  }

  /**
   * Sets aPolygon at position aIndex in this complex polygon.
   *
   * @param aIndex the index of the polygon to replace
   * @param aPolygon the polygon
   *
   * @return The old polygon.
   *
   * @see #getPolygonCount()
   */
  public ILcdPolygon setPolygon(int aIndex, ILcdPolygon aPolygon) {
    // Writes into the current array in place, so a polygon still sharing that array through the
    // copy constructor sees the replacement too.
    return (ILcdPolygon) shapeList.setShape(aIndex, aPolygon);
  }

  /**
   * Sets the simple polygons for this complex polygon. The inner polygons referenced by the set
   * are not copied.
   *
   * @param aPolygons the polygons
   */
  public void setPolygons(ILcdPolygon[] aPolygons) {
    setPolygon(aPolygons);
  }

  /**
   * Notifies this complex polygon that the simple polygon at position aIndex has changed.
   */
  public void polygonChanged(int aIndex) {
    // The index and the polygon are not used. Any change invalidates the bounds and cache of the
    // whole complex polygon.
    invalidateBounds();
  }

  /**
   * Notifies this complex polygon that the given simple polygon has changed.
   */
  public void polygonChanged(ILcdPolygon aPolygon) {
    invalidateBounds();
  }

  /**
   * Notifies this complex polygon that the set of simple polygons has changed.
   */
  @Override
  public void polygonsChanged() {
    invalidateBounds();
  }

  /**
   * Invalidates the bounds and the cache of this complex polygon.
   */
  @Override
  public void invalidateObject() {
    invalidateBounds();
  }


  //--------------------------------------------------------------------------------
  // Delegation to the enclosed shape list
  //--------------------------------------------------------------------------------
  public void setShape(ILcdShape[] aShapeArray) {
    shapeList.setShape(aShapeArray);
  }

  public int getShapeCount() {
    return shapeList.getShapeCount();
  }

  public ILcdShape getShape(int aIndex)
      throws IndexOutOfBoundsException {
    return shapeList.getShape(aIndex);
  }

  /**
   * Calling shapeList.calculateFocusPoint() here would come straight back to this method.
   * calculateBaseFocusPoint reaches the TLcdShapeList calculation instead.
   */
  protected void calculateFocusPoint() {
    shapeList.calculateBaseFocusPoint();
  }

  /**
   * Sets the focus point for this shape.
   *
   * @param aFocusPoint The focus point.
   */
  public void setFocusPoint(ILcd3DEditablePoint aFocusPoint) {
    shapeList.setFocusPoint(aFocusPoint);
  }

  /**
   * Rethrows the given throwable unchanged, without wrapping it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast lets a checked throwable leave a method that declares none. The return
    // type exists only so callers can write throw sneakyThrow(t); this method never returns
    // normally.
    throw (T) aThrowable;
  }

  //--------------------------------------------------------------------------------
  // Shape list that delegates the focus point calculation to the owning complex polygon
  //--------------------------------------------------------------------------------
  private static class ComplexPolygonShapeList extends TLcdShapeList {

    /**
     * Set in every constructor, and never null when created by the owning polygon.
     */
    private TLcdComplexPolygon owner;

    public ComplexPolygonShapeList(TLcdComplexPolygon aComplexPolygon) {
      owner = aComplexPolygon;
    }

    public ComplexPolygonShapeList(TLcdComplexPolygon aComplexPolygon, ILcdShape[] aShapeArray) {
      super(aShapeArray);
      owner = aComplexPolygon;
    }

    public ComplexPolygonShapeList(TLcdComplexPolygon aComplexPolygon, TLcdShapeList aShapeList) {
      super(aShapeList);
      owner = aComplexPolygon;
    }

    @Override
    protected void calculateFocusPoint() {
      // Redirected so the owner, or a subclass of it, decides how the focus point is computed.
      owner.calculateFocusPoint();
    }

    /**
     * Gives the owner access to the base calculation. Without it, the owner could reach only the
     * redirected one.
     */
    private void calculateBaseFocusPoint() {
      super.calculateFocusPoint();
    }
  }
}
