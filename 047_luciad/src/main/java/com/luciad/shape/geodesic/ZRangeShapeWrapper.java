package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Cache;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.ReferenceCache;

/**
 * Shape that turns any base shape into a shape with a Z range, by defining
 * a set of z-values for which the shape is contained.
 */
public class ZRangeShapeWrapper implements SettableZRangeShape, ILcdInvalidateable, Cache, Cloneable {

  /**
   * Keep unchanged so previously serialized instances still deserialize.
   */
  static final long serialVersionUID = 6049010464087140405L;

  private double minZ;
  private double maxZ;

  /**
   * Subclasses that assign this field directly skip the clone and the cache invalidation done by
   * setBaseShape.
   */
  protected ILcdShape fBaseShape;

  /**
   * Do not use directly
   */
  private transient ReferenceCache cache;

  /**
   * Default constructor
   */
  public ZRangeShapeWrapper() {
  }

  /**
   * Constructor that takes a base shape
   *
   * @param baseShape the shape to wrap
   */
  public ZRangeShapeWrapper(ILcdShape baseShape) {
    // The Z range 0..0 makes contains3D true only for z == 0.
    this(baseShape, 0, 0);
  }

  /**
   * Constructs a ZRangeShapeWrapper with a base shape, a minimum and maximum height.
   *
   * @param baseShape the shape to wrap
   * @param minZ      the minimum z coordinate
   * @param maxZ      the maximum z coordinate
   */
  public ZRangeShapeWrapper(ILcdShape baseShape, double minZ, double maxZ) {
    // Goes through setBaseShape, so the wrapper holds a clone and later changes to the caller's
    // shape do not affect it. A null shape throws NullPointerException.
    setBaseShape(baseShape);
    this.minZ = minZ;
    this.maxZ = maxZ;
  }

  /**
   * Returns minimal z coordinate of this shape
   *
   * @return the minimum z coordinate
   */
  public double getMinimumZ() {
    return minZ;
  }

  /**
   * Set minimal z coordinate of this shape
   *
   * @param minZ the minimum z coordinate
   */
  public void setMinimumZ(double minZ) {
    this.minZ = minZ;
    // Drops cached objects so none computed for the old range outlive the change.
    invalidateObject();
  }

  /**
   * Returns maximal z coordinate of this shape
   *
   * @return the maximum z coordinate
   */
  public double getMaximumZ() {
    return maxZ;
  }

  /**
   * Set maximal z coordinate of this shape
   *
   * @param maxZ the maximum z coordinate
   */
  public void setMaximumZ(double maxZ) {
    this.maxZ = maxZ;
    invalidateObject();
  }

  /**
   * Returns the base shape
   *
   * @return the base shape
   */
  public ILcdShape getBaseShape() {
    return fBaseShape;
  }

  /**
   * Sets a clone of the given shape as base shape
   *
   * @param shape the shape to wrap
   */
  public void setBaseShape(ILcdShape shape) {
    try {
      // Null throws NullPointerException; CloneNotSupportedException from clone is rethrown
      // unchecked.
      fBaseShape = (ILcdShape) shape.clone();
      invalidateObject();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Is <code>aX</code> and <code>aY</code> contained inside this shape?
   * The z-coordinate is <em>not</em> taken into consideration.
   *
   * @param aX The x-coordinates of the point to be tested
   * @param aY The y-coordinates of the point to be tested
   * @return True if the point (aX,aY) is inside this shape.
   */
  public boolean contains2D(double aX, double aY) {
    return fBaseShape.contains2D(aX, aY);
  }

  /**
   * Is <code>aPoint</code> contained inside this shape?
   * The z-coordinate is <em>not</em> taken into consideration.
   *
   * @param aPoint A valid <code>Point2</code> instance.
   * @return true if the <code>Point2</code> <code>aPoint</code> is inside this shape
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return fBaseShape.contains2D(aPoint);
  }

  /**
   * Determines whether the given point is contained in this shape.
   *
   * @param aX The x-coordinate of the point to test.
   * @param aY The y-coordinate of the point to test.
   * @param aZ The z-coordinate of the point to test.
   * @return True if the shape contains the given point, false otherwise.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    // Both ends are inclusive: with the range 0..10, z = 10 is contained and z = 10.1 is not.
    return aZ >= minZ && aZ <= maxZ && this.contains2D(aX, aY);
  }

  /**
   * Determines whether the given point is contained in this shape.
   *
   * @param aPoint The point to test.
   * @return True if the shape contains the given point, false otherwise.
   */
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Returns the focus point of the base shape, placed at the minimum z coordinate.
   *
   * @return point with 3D coordinates
   */
  public ILcdPoint getFocusPoint() {
    // Focus point of the base shape determines the x/y coordinates
    ILcd3DEditablePoint result = fBaseShape.getFocusPoint().cloneAs3DEditablePoint();
    result.move3D(result.getX(), result.getY(), minZ);
    return result;
  }

  /**
   * Returns the bounds of the base shape, starting at the minimum z coordinate and
   * with a depth equal to the Z range, or null if the base shape has no bounds.
   *
   * @return This shape's bounds.
   */
  public ILcdBounds getBounds() {
    ILcdBounds bounds = fBaseShape.getBounds();
    // Unlike ExtrudedShape, a base shape without bounds is passed on as null.
    if (bounds == null) {
      return null;
    }
    EditableBounds result = bounds.cloneAs3DEditableBounds();
    result.move3D(result.getMinX(), result.getMinY(), minZ);
    // Base bounds with x 0..5 and the range 2..7 give bounds starting at z 2 with depth 5.
    result.setDepth(maxZ - minZ);
    return result;
  }

  public Object clone() {
    ZRangeShapeWrapper that;
    try {
      that = (ZRangeShapeWrapper) super.clone();
      that.fBaseShape = (ILcdShape) this.fBaseShape.clone();
      // super.clone copies the cache reference; invalidating it here keeps the clone and the
      // original from sharing one cache.
      that.invalidateObject();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
    return that;
  }

  public boolean equals(Object o) {
    // Requires the exact same class, so an instance of a subclass is never equal to a
    // ZRangeShapeWrapper.
    if (o == null || !this.getClass().equals(o.getClass())) {
      return false;
    }

    ZRangeShapeWrapper that = (ZRangeShapeWrapper) o;
    return
        this.getMinimumZ() == that.getMinimumZ() &&
        this.getMaximumZ() == that.getMaximumZ() &&
        this.getBaseShape().equals(that.getBaseShape());
  }

  public int hashCode() {
    long lMaxZ = Double.doubleToLongBits(getMinimumZ()) ^ Double.doubleToLongBits(getMaximumZ());
    return (int) (lMaxZ ^ (lMaxZ >>> 32)) ^ this.getBaseShape().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(min = " + getMinimumZ() + ", max = " + getMaximumZ() + ", shape = " + getBaseShape() + ")";
  }

  public void insertIntoCache(Object aKey, Object aValue) {
    // Created on first insert; a null cache means an empty cache everywhere in this class.
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // An emptied cache is dropped, keeping the rule that null means empty.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
  }

  public void invalidateObject() {
    clearCache();
  }

  // Rethrows any throwable unchecked
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
