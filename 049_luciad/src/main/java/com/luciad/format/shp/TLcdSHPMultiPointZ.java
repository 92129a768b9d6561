package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>Specialization of {@link ILcdPolypoint} containing multiple control points
 * which auxiliary attribute 'M' is stored in a double[] member variable
 * at the corresponding index.</p>
 * <p>Auxiliary values are indexed accessed with aIndex.</p>
 *
 */
public class TLcdSHPMultiPointZ implements ILcdSHPEditableMeasureList, ILcdPolypoint, ILcdCache {

  /**
   * Only the x, y and point data is delegated to this polypoint; M values are kept next to it,
   * matched by point index.
   */
  private ILcdPolypoint polypoint;
  private double[] mValues;
  private transient TLcdCache cache;

  /**
   * Constructs a new SHP MultiPointZ.
   *
   * @param aPolypoint the source polypoint.
   */
  public TLcdSHPMultiPointZ(ILcdPolypoint aPolypoint) {
    // All M values start at 0, one for each point at construction time.
    this(aPolypoint, new double[aPolypoint.getPointCount()]);
  }

  /**
   * Constructs a new SHP multipoint Z which is a polypoint with an extra value attached to each point.
   * The double values are used as extra auxiliary value, say M-value.
   *
   * @param aPolypoint the source polypoint.
   * @param aMValues   the double auxiliary values.
   */
  public TLcdSHPMultiPointZ(ILcdPolypoint aPolypoint, double[] aMValues) {
    polypoint = aPolypoint;
    // The array is held, not copied, and its length must be at least the point count for getM and
    // setM to work.
    mValues = aMValues;
  }

  /**
   * Gets and returns double auxiliary value in the array defined at aIndex position.
   */
  public double getM(int aIndex) {
    return mValues[aIndex];
  }

  /**
   * Sets double auxiliary value in the array defined at aIndex position.
   */
  public void setM(int aIndex, double aMValue) {
    mValues[aIndex] = aMValue;
  }

  /**
   * Returns a copy of this multipoint, holding a clone of the polypoint and a copy of the M values.
   */
  public Object clone() {
    // Only the first getPointCount values are copied, so a longer M array is trimmed in the clone.
    double[] cloned_MValues = new double[polypoint.getPointCount()];
    System.arraycopy(mValues, 0, cloned_MValues, 0, polypoint.getPointCount());
    return new TLcdSHPMultiPointZ(((ILcdPolypoint) polypoint.clone()), cloned_MValues);
  }

  public ILcdPoint getFocusPoint() {
    return polypoint.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return polypoint.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return polypoint.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return polypoint.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return polypoint.contains3D(aX, aY, aZ);
  }

  public int getPointCount() {
    return polypoint.getPointCount();
  }

  /**
   * <p>Warning: this method does not create a clone of the point!
   *
   * @see ILcdPolypoint#getPoint(int)
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return polypoint.getPoint(aIndex);
  }

  public ILcdBounds getBounds() {
    return polypoint.getBounds();
  }

  /**
   * The cache is created on first insert and set back to null once it is empty, so an unused
   * instance holds no cache.
   */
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
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }
}
