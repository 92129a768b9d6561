/*
 * Represents an area made of several polygon rings and decides containment by parity: a point is
 * inside when an odd number of rings contain it, so nested rings act as holes and islands. Ring
 * storage, bounds and the focus point live in a RingSetCore delegate that keeps a back reference
 * to this object. That back reference lets the focus point computation route through the
 * overridable calculateFocusPoint here. A lazily created reference cache sits alongside the
 * delegate, and every change notification both invalidates the delegate's bounds and drops the
 * cache.
 */
package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

/**
 * A group of rings which share the same focus point. Containment is computed by combining the containment of all rings.
 */
public class RingSet extends ALcdShape implements MultiShape2D, Cache {
  static final long serialVersionUID = 5517798152467100307L;
  /**
   * Transient and created only on the first insert, so a deserialized or cloned instance starts
   * with no cache; null means the cache is empty.
   */
  private transient ReferenceCache cache;
  private RingSetCore delegate;

  /**
   * {@code RingSet} constructor.
   */
  public RingSet() {
    super();
    // Passing this gives the delegate its owner, and the delegate sends focus point computation
    // back through that owner's calculateFocusPoint.
    this.delegate = new RingSetCore(this);
  }

  /**
   * {@code RingSet} constructor.
   *
   * @param aRings        Rings to set.
   */
  public RingSet(ILcdPolygon[] aRings) {
    this.delegate = new RingSetCore(this, aRings);
  }

  /**
   * {@code RingSet} constructor with existing {@code RingSet}.
   *
   * @param aRingSet {@code RingSet} that is used for constructing.
   */
  public RingSet(RingSet aRingSet) {
    this.delegate = new RingSetCore(this, aRingSet.delegate);
  }

  /**
   * Clears the cache together with the bounds, so values cached for the old geometry are not
   * returned after the rings change.
   */
  public void invalidateBounds() {
    delegate.invalidateBounds();
    clearCache();
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  /**
   * Sets rings.
   */
  public void setRings(ILcdPolygon[] aRings) {
    delegate.replaceShapes(aRings);
  }

  @Override
  public final int getPartCount() {
    return delegate.getShapeCount();
  }

  @Override
  public final ILcdPolygon getPart(int aIndex) throws IndexOutOfBoundsException {
    // This cast succeeds only when the parts are polygons; setShapes accepts any ILcdShape.
    return (ILcdPolygon) delegate.getShape(aIndex);
  }

  /**
   * Checks the bounds first, then combines the containment of all rings with XOR, so that nested rings act as holes.
   *
   * @param aX the x coordinate of the point
   * @param aY the y coordinate of the point
   * @return true if point resides within the ringset
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    if (!getBounds().contains2D(aX, aY)) {
      return false;
    }

    boolean retval = false;
    for (int i = 0; i < delegate.getShapeCount(); i++) {
      // Parity example: a point inside the outer ring and one hole gives true ^ true = false,
      // while a point on an island inside that hole gives true ^ true ^ true = true. With no rings
      // the result stays false.
      retval ^= delegate.getShape(i).contains2D(aX, aY);
    }
    return retval;
  }

  /**
   * Checks if a point is contained in this ringset, by first checking if the point is contained in the bounds of this
   * ringset, and next combining the containment of all rings in this ringset with XOR.
   *
   * @param aX the x coordinate of the point
   * @param aY the y coordinate of the point
   * @param aZ the z coordinate of the point
   * @return true if point resides within the ringset
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    if (!getBounds().contains3D(aX, aY, aZ)) {
      return false;
    }

    boolean retval = false;
    for (int i = 0; i < delegate.getShapeCount(); i++) {
      retval ^= delegate.getShape(i).contains3D(aX, aY, aZ);
    }
    return retval;
  }

  /**
   * Gets point count.
   *
   * @return the total number of points of all rings in the collection.
   */
  @Override
  public int getPointCount() {
    int cnt = 0;
    // Sums the point counts of all parts; rings of 4 and 5 points give 9.
    for (int i = 0; i < getPartCount(); i++) {
      cnt += getPart(i).getPointCount();
    }
    return cnt;
  }

  /**
   * Gets point.
   *
   * @return access a point by running index.
   */
  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int cIndex = aIndex;
    // The loop has no upper bound and steps past whole parts: index 6 over rings of 4 and 5 points
    // becomes 2 in the second ring. An index past the total relies on getPart rejecting an index
    // beyond the last part, and a negative index reaches the first ring's getPoint unchanged.
    for (int i = 0; ; i++) {
      ILcdPolygon arc = getPart(i);
      int count = arc.getPointCount();
      if (cIndex < count) {
        return arc.getPoint(cIndex);
      }
      cIndex -= count;
    }
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object removedObject = null;
    if (cache != null) {
      removedObject = cache.removeCachedObject(aKey);
      // An emptied cache is dropped so the field returns to null, the same state as before the
      // first insert.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return removedObject;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    RingSet ring = (RingSet) super.clone();

    // Each part is cloned and wrapped in a new core owned by the copy, so edits to the clone and
    // its focus point callbacks never reach this instance. The cache is reset so the two objects
    // share no cached entries.
    ILcdShape[] shapes = new ILcdShape[delegate.getShapeCount()];
    for (int i = 0; i < shapes.length; i++) {
      shapes[i] = (ILcdShape) delegate.getShape(i).clone();
    }
    ring.delegate = new RingSetCore(ring, shapes);
    ring.cache = null;

    return ring;
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }
    // The superclass check runs before the type check, and after both, equality rests only on the
    // delegates.
    if (!super.equals(aObj)) {
      return false;
    }
    if (!(aObj instanceof RingSet)) {
      return false;
    }
    RingSet other = (RingSet) aObj;
    return delegate.equals(other.delegate);
  }

  @Override
  public int hashCode() {
    // Derived from the delegate alone, which is consistent with equals comparing only the
    // delegates after the superclass check.
    return delegate.hashCode();
  }

  @Override
  public void insertShape(int aIndex, ILcdPolygon aShape) {
    // The mutators forward straight to the delegate; bounds and cache are reset by the
    // notification methods below, not here.
    delegate.insertShape(aIndex, aShape);
  }

  @Override
  public void addShape(ILcdPolygon aShape) {
    delegate.addShape(aShape);
  }

  @Override
  public void addShapes(ILcdPolygon[] aShapes) {
    delegate.addShapes(aShapes);
  }

  @Override
  public void clearShapes() {
    delegate.clearShapes();
  }

  @Override
  public ILcdPolygon removeShapeAt(int aIndex) {
    return (ILcdPolygon) delegate.removeShapeAt(aIndex);
  }

  @Override
  public boolean removeShape(ILcdPolygon aShape) {
    return delegate.removeShape(aShape);
  }

  @Override
  public void removeShapes(ILcdPolygon[] aShapes) {
    delegate.removeShapes(aShapes);
  }

  @Override
  public ILcdPolygon setShapeAt(int aIndex, ILcdPolygon aShape) {
    return (ILcdPolygon) delegate.setShapeAt(aIndex, aShape);
  }

  @Override
  public void replaceRings(ILcdPolygon[] aRings) {
    setRings(aRings);
  }

  @Override
  public void onShapeRemovedAt(int aIndex) {
    // Each notification resets the bounds and the cache, so later getBounds calls and containment
    // checks, which test the bounds first, see the changed rings.
    invalidateBounds();
  }

  @Override
  public void onShapeRemoved(ILcdPolygon aShape) {
    invalidateBounds();
  }

  @Override
  public void onShapesCleared() {
    invalidateBounds();
  }

  @Override
  public void invalidateObject() {
    invalidateBounds();
  }

  public void setShapes(ILcdShape[] aShapes) {
    delegate.replaceShapes(aShapes);
  }

  public int getShapeCount() {
    return delegate.getShapeCount();
  }

  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getShape(aIndex);
  }

  /**
   * The delegate calls this whenever it needs a focus point. By default it returns to
   * CompositeShape's own calculation through computeFocusPoint, and a subclass can override it to
   * compute the focus point differently.
   */
  protected void calculateFocusPoint() {
    delegate.computeFocusPoint();
  }

  public void setFocusPoint(ILcd3DEditablePoint aPoint) {
    delegate.setFocusPoint(aPoint);
  }
}
