package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>A complex polygon implementation. A complex polygon is a polygon with any number of holes.</p>
 *
 *
 */
public class TLcdComplexPolygon extends ALcdShape implements ILcdEditableComplexPolygon, ILcdCache {
  /**
   * Fixed serial version so serialized instances stay compatible while the serialized form is
   * unchanged.
   */
  static final long serialVersionUID = 5517798152467100307L;

  /**
   * Transient and created lazily, so a deserialized or cloned instance starts with no cache; null
   * means empty.
   */
  private transient TLcdCache fCache;

  /**
   * Creates an empty complex polygon.
   */
  public TLcdComplexPolygon() {
    // The list keeps a back reference to this polygon so its focus point calculation can be routed
    // through calculateFocusPoint here.
    fPolygonList = new PolygonShapeList(this);
  }

  private PolygonShapeList fPolygonList;

  /**
   * Creates a new complex polygon with the given polygons.
   * @param aPolygonArray the polygons of the complex polygon.
   */
  public TLcdComplexPolygon(ILcdPolygon[] aPolygonArray) {
    fPolygonList = new PolygonShapeList(this, aPolygonArray);
  }

  /**
   * Constructs a copy of the given complex polygon.
   * @param aComplexPolygon the <code>TLcdComplexPolygon</code> to copy.
   */
  public TLcdComplexPolygon(TLcdComplexPolygon aComplexPolygon) {
    // The new list is built from the other polygon's list, but the member polygons are not cloned
    // here, unlike in clone().
    fPolygonList = new PolygonShapeList(this, aComplexPolygon.fPolygonList);
  }

  /**
   * Invalidates the cached bounds and focus point.
   * You must call this method if you modify internal coordinates in any way.
   */
  public void invalidateBounds() {
    // Bounds are cleared on the list first and then the cache, since cached entries may depend on
    // the shape's geometry.
    fPolygonList.invalidateBounds();
    // Clear the cache, since the shape changed
    clearCache();
  }

  //================================================================
  // Concrete implementations of ILcdShape.
  //================================================================

  /**
   * <p>Returns the focus point of this complex polygon.</p>
   * @return the focus point of this complex polygon.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return fPolygonList.getFocusPoint();
  }

  /**
   * <p>Returns the bounding box of this complex polygon.</p>
   * @return the bounding box of this complex polygon.
   */
  @Override
  public ILcdBounds getBounds() {
    return fPolygonList.getBounds();
  }

  /**
   * Sets the array of polygons that define this complex polygon.
   * <p/>
   * Does <b>not</b> clone the input.
   *
   * @param aPolygonArray The polygons to set.
   */
  public void setPolygon(ILcdPolygon[] aPolygonArray) {
    fPolygonList.setShape(aPolygonArray);
  }

  // Implementation for ILcdComplexPolygon.

  /**
   * {@inheritDoc}
   */
  @Override
  public final int getPolygonCount() {
    return fPolygonList.getShapeCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final ILcdPolygon getPolygon(int aIndex) throws IndexOutOfBoundsException {
    return (ILcdPolygon) fPolygonList.getShape(aIndex);
  }

  /**
   * <p>Returns whether this polygon contains the point specified by the params.</p>
   *
   * The point is contained if it lies inside an odd number of the polygons.
   *
   * @param aX the x coordinate of the point.
   * @param aY the y coordinate of the point.
   * @return whether this polygon contains the given point.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // Fast reject: a point outside the overall bounds cannot be inside any member polygon.
    if (!getBounds().contains2D(aX, aY)) {
      return false;
    }
    boolean result = false;
    // a point inside an odd number of polygons lies inside the complex polygon
    for (int i = 0; i < fPolygonList.getShapeCount(); ++i) {
      // XOR toggles per containing polygon, so a point in an outer ring and one hole gives false,
      // and in a ring inside that hole gives true again.
      result ^= fPolygonList.getShape(i).contains2D(aX, aY);
    }
    return result;
  }

  /**
   * <p>Returns whether this polygon contains the point specified by the params.</p>
   *
   * The point is contained if it lies inside an odd number of the polygons.
   *
   * @param aX the x coordinate of the point.
   * @param aY the y coordinate of the point.
   * @param aZ the z coordinate of the point.
   * @return whether this polygon contains the given point.
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // Same odd-count rule as contains2D, with a 3D bounds pre-check.
    if (!getBounds().contains3D(aX, aY, aZ)) {
      return false;
    }
    boolean result = false;
    // a point inside an odd number of polygons lies inside the complex polygon
    for (int i = 0; i < fPolygonList.getShapeCount(); ++i) {
      result ^= fPolygonList.getShape(i).contains3D(aX, aY, aZ);
    }
    return result;
  }

  // Implementations for ILcdPointList.

  /**
   * Returns the number of points this object consists of.
   *
   * @return the number of points.
   */
  @Override
  public int getPointCount() {
    int point_count = 0;
    // Sums over all polygons; with no polygons the count is 0.
    for (int i = 0; i < getPolygonCount(); i++) {
      point_count += getPolygon(i).getPointCount();
    }
    return point_count;
  }

  /**
   * Returns the <i>aIndex</i>-th point of this object.
   *
   * @param aIndex index to find the point
   * @return the <i>aIndex</i>-th point of this object.
   * @throws IndexOutOfBoundsException if aIndex is negative or aIndex &gt;=
   *                                   getPointCount().
   */
  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int point_index = aIndex;
    // Walks the polygons, subtracting each one's point count, e.g. with counts 4 and 5, index 6
    // becomes point 2 of polygon 1. An index past the total makes getPolygon throw
    // IndexOutOfBoundsException, which ends the loop.
    for (int i = 0; ;) {
      ILcdPolygon polygon = getPolygon(i);
      int point_count = polygon.getPointCount();
      if (point_index < point_count) {
        return polygon.getPoint(point_index);
      }
      point_index -= point_count;
      i++;
    }
  }

  // Implementations for ILcdCache.

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is only allocated on first insert, so shapes that are never cached carry no cache
    // object.
    if (fCache == null) {
      fCache = new TLcdCache();
    }
    fCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return (fCache == null ? null : fCache.getCachedObject(aKey));
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (fCache != null) {
      result = fCache.removeCachedObject(aKey);
      // An emptied cache is dropped, restoring the null state that getCachedObject treats as
      // empty.
      if (fCache.size() == 0) {
        fCache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    fCache = null;
  }

  /**
   * Clones this complex polygon.
   * @return a cloned instance of this complex polygon.
   */
  @Override
  public Object clone() {
    try {
      // super.clone copies the list reference, so it is replaced below with a list of cloned
      // polygons owned by the clone.
      TLcdComplexPolygon complex_polygon = (TLcdComplexPolygon) super.clone();
      ILcdShape[] shapes = new ILcdShape[fPolygonList.getShapeCount()];
      for (int i = 0; i < shapes.length; i++) {
        shapes[i] = (ILcdShape) fPolygonList.getShape(i).clone();
      }
      // The new list must point back to the clone, not to this polygon, or focus point calculation
      // would use the original.
      complex_polygon.fPolygonList = new PolygonShapeList(complex_polygon, shapes);
      // The clone must not share cached entries with the original.
      complex_polygon.fCache = null;
      return complex_polygon;
    } catch (Throwable e) {
      // Rethrows whatever was thrown, including checked CloneNotSupportedException, without
      // wrapping it.
      throw sneakyThrow(e);
    }
  }

  /**
   * Whether the object equals another object.
   * @param aObject the object to compare to.
   * @return <code>true</code> when the given object is an instance of <code>TLcdComplexPolygon</code>
   * with an equal list of polygons, <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // The superclass check runs first, so both objects must also pass ALcdShape.equals before the
    // polygon lists are compared.
    if (!super.equals(aObject)) {
      return false;
    }
    if (!(aObject instanceof TLcdComplexPolygon)) {
      return false;
    }
    return fPolygonList.equals(((TLcdComplexPolygon) aObject).fPolygonList);
  }

  /**
   * Returns a suitable hash code for the contents of this complex polygon.
   * @return a hash code for this object.
   */
  @Override
  public int hashCode() {
    // Based only on the polygon list, consistent with equals comparing the lists.
    return fPolygonList.hashCode();
  }

  //================================================================
  // Functions for setting points.
  //================================================================

  // Implementations for ILcdEditableComplexPolygon.

  /**
   * Adds a polygon at a given position.
   *
   * @param aIndex   The index at which to insert the polygon.
   * @param aPolygon The polygon to insert.
   */
  @Override
  public void addPolygon(int aIndex, ILcdPolygon aPolygon) {
    fPolygonList.addShape(aIndex, aPolygon);
  }

  /**
   * Appends a polygon at the end of this polygon list.
   *
   * @param aPolygon The polygon to insert.
   */
  @Override
  public void addPolygon(ILcdPolygon aPolygon) {
    fPolygonList.addShape(aPolygon);
  }

  /**
   * Adds an array of polygons to this polygon list.
   *
   * @param aPolygon The polygons to insert.
   */
  @Override
  public void addPolygons(ILcdPolygon[] aPolygon) {
    fPolygonList.addShapes(aPolygon);
  }

  /**
   * Removes all the polygons from this complex polygon.
   */
  @Override
  public void clearPolygons() {
    fPolygonList.clearShapes();
  }

  /**
   * Removes a polygon at a specific index from this complex polygon.
   *
   * @param aIndex The polygon index of the polygon to remove.
   * @return The polygon that was removed.
   *
   * @see #getPolygonCount()
   * @see #polygonChanged(ILcdPolygon)
   * @see #polygonChanged(int)
   */
  @Override
  public ILcdPolygon removePolygon(int aIndex) {
    return (ILcdPolygon) fPolygonList.removeShape(aIndex);
  }

  /**
   * Removes a polygon from this complex polygon.
   *
   * @param aPolygon The polygon to remove.
   * @return Whether the polygon was removed.
   *
   * @see #getPolygonCount()
   * @see #polygonChanged(ILcdPolygon)
   * @see #polygonChanged(int)
   */
  @Override
  public boolean removePolygon(ILcdPolygon aPolygon) {
    return fPolygonList.removeShape(aPolygon);
  }

  /**
   * Removes the given polygons from this complex polygon.
   *
   * @param aPolygon The polygons to remove.
   */
  @Override
  public void removePolygons(ILcdPolygon[] aPolygon) {
    fPolygonList.removeShapes(aPolygon);
  }

  /**
   * Stores a polygon at a specified list position.
   *
   * @param aIndex   The index of the polygon to replace.
   * @param aPolygon The polygon to store.
   * @return The polygon that was previously stored.
   *
   * @see #getPolygonCount()
   * @see #polygonChanged(ILcdPolygon)
   * @see #polygonChanged(int)
   */
  @Override
  public ILcdPolygon setPolygon(int aIndex, ILcdPolygon aPolygon) {
    return (ILcdPolygon) fPolygonList.setShape(aIndex, aPolygon);
  }

  /**
   * Removes all current polygons used by this complex polygon and uses the given polygons instead.
   *
   * @param aPolygons The polygons that define this complex polygon.
   */
  @Override
  public void setPolygons(ILcdPolygon[] aPolygons) {
    setPolygon(aPolygons);
  }

  /**
   * Informs this complex polygon that one of its polygons has changed.
   *
   * @param aPolygonIndex The index of the polygon that has changed.
   */
  @Override
  public void polygonChanged(int aPolygonIndex) {
    // Any change to a member invalidates the whole shape, since bounds and focus point cover all
    // polygons; the index or polygon argument is not used.
    invalidateBounds();
  }

  /**
   * Informs the complex polygon that one of its polygons has changed.
   *
   * @param aPolygon The polygon that has changed.
   */
  @Override
  public void polygonChanged(ILcdPolygon aPolygon) {
    invalidateBounds();
  }

  /**
   * Informs this complex polygon that more than one of the polygons have changed.
   *
   * @see #polygonChanged(int)
   * @see #polygonChanged(ILcdPolygon)
   */
  @Override
  public void polygonsChanged() {
    invalidateBounds();
  }

  @Override
  public void invalidateObject() {
    invalidateBounds();
  }

  /**
   * Sets the array of shapes that define this complex polygon.
   *
   * @param aShapeArray The shapes to set.
   */
  public void setShape(ILcdShape[] aShapeArray) {
    fPolygonList.setShape(aShapeArray);
  }

  /**
   * Returns the number of shapes of this complex polygon.
   *
   * @return the number of shapes.
   */
  public int getShapeCount() {
    return fPolygonList.getShapeCount();
  }

  /**
   * Returns the <code>aIndex</code>-th shape of this complex polygon.
   *
   * @param aIndex The index of the shape.
   * @return The <code>aIndex</code>-th shape.
   * @throws IndexOutOfBoundsException If <code>aIndex</code> is out of bounds.
   */
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return fPolygonList.getShape(aIndex);
  }

  /**
   * Calculates the focus point of this complex polygon from its polygons.
   */
  protected void calculateFocusPoint() {
    // Calls the list's inherited calculation directly; calling fPolygonList.calculateFocusPoint()
    // here would route back to this method and recurse without end.
    fPolygonList.calculateShapesFocusPoint();
  }

  /**
   * Sets the focus point of this complex polygon.
   *
   * @param aFocusPoint The focus point.
   */
  public void setFocusPoint(ILcd3DEditablePoint aFocusPoint) {
    fPolygonList.setFocusPoint(aFocusPoint);
  }

  // Rethrows the given throwable unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The unchecked cast lets a checked exception leave a method that declares none; the return
    // type only lets callers write "throw sneakyThrow(e)".
    throw (T) aThrown;
  }

  /**
   * <p>Shape list holding the polygons of a complex polygon.
   * It delegates the focus point calculation to the owning complex polygon.</p>
   */
  private static class PolygonShapeList extends TLcdShapeList {

    private TLcdComplexPolygon fComplexPolygon;

    /**
     * Creates a new polygon shapelist for a given complex polygon.
     * @param aComplexPolygon The complexpolygon for which the list of polygons is created.
     */
    public PolygonShapeList(TLcdComplexPolygon aComplexPolygon) {
      fComplexPolygon = aComplexPolygon;
    }

    /**
     * Creates a new polygon shapelist for a given complex polygon with the given array of polygons.
     * @param aComplexPolygon The complexpolygon for which the list of polygon is created.
     * @param aShapeArray an array with the given polygon shapes.
     */
    public PolygonShapeList(TLcdComplexPolygon aComplexPolygon, ILcdShape[] aShapeArray) {
      super(aShapeArray);
      fComplexPolygon = aComplexPolygon;
    }

    /**
     * Constructs a copy of the given shapelist.
     * @param aComplexPolygon The complexpolygon for which the list of polygons should be created.
     * @param aShapeList the <code>TLcdShapeList</code> to copy.
     */
    public PolygonShapeList(TLcdComplexPolygon aComplexPolygon, TLcdShapeList aShapeList) {
      super(aShapeList);
      fComplexPolygon = aComplexPolygon;
    }

    @Override
    protected void calculateFocusPoint() {
      // Routed through the owner so subclasses of TLcdComplexPolygon can override the focus point
      // calculation.
      fComplexPolygon.calculateFocusPoint();
    }

    private void calculateShapesFocusPoint() {
      // Bypasses the override above so the owner can reach the plain shape list calculation.
      super.calculateFocusPoint();
    }
  }

}
