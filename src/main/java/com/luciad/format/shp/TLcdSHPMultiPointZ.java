/*
 * Pairs a polypoint with an array of M values indexed by point. Count, points, bounds and
 * containment all go to the wrapped polypoint. A per-object cache is created on the first insert
 * and set back to null when it empties or is cleared.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.Arrays;

/**
 * Points with Z coordinate and M data.
 */
public class TLcdSHPMultiPointZ implements ILcdSHPEditableMeasureList, ILcdPolypoint, ILcdCache {
  private ILcdPolypoint point;
  /**
   * Entry i is the M value of point i. Its length is not checked against the point count.
   */
  private double[] mValues;

  private transient TLcdCache cache;

  /**
   * Creates a multipoint from the given point list. All M-values will be 0.
   *
   * @param aPolypoint list with points.
   */
  public TLcdSHPMultiPointZ(ILcdPolypoint aPolypoint) {
    // A new double array is filled with zeros, which gives every point M = 0.
    this(aPolypoint, new double[aPolypoint.getPointCount()]);
  }

  /**
   * Creates a multipoint from the given point and M-value list.
   *
   * @param aPolypoint list with points.
   * @param aMValues   list with M-values
   */
  public TLcdSHPMultiPointZ(ILcdPolypoint aPolypoint, double[] aMValues) {
    point = aPolypoint;
    // Both references are stored as given, so setM writes into the caller's array.
    mValues = aMValues;
  }

  public double getM(int aIndex) {
    // An index outside the array throws ArrayIndexOutOfBoundsException.
    return mValues[aIndex];
  }

  public void setM(int aIndex, double aMValue) {
    mValues[aIndex] = aMValue;
  }

  public Object clone() {
    double[] cloned_MValues = new double[point.getPointCount()];
    // Copies only the first getPointCount entries, and clones the polypoint as well, so the copy
    // shares no state with the original.
    System.arraycopy(mValues, 0, cloned_MValues, 0, point.getPointCount());
    return new TLcdSHPMultiPointZ((ILcdPolypoint) point.clone(), cloned_MValues);
  }

  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return point.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return point.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  public int getPointCount() {
    return point.getPointCount();
  }

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return point.getPoint(aIndex);
  }

  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created lazily, so objects that never cache anything carry no cache.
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
      // Drops a cache that has become empty, so getCachedObject returns null without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }

    return value;
  }

  public void clearCache() {
    // Drop the whole cache instead of emptying it.
    cache = null;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdSHPMultiPointZ that = (TLcdSHPMultiPointZ) o;

    // A null point is equal only to another null point.
    if (point != null ? !point.equals(that.point) : that.point != null) return false;
    if (!Arrays.equals(mValues, that.mValues)) return false;

    return true;
  }

  public int hashCode() {
    int result = point != null ? point.hashCode() : 0;
    // Mixes the polypoint hash and the array hash with 31, which matches the fields compared by
    // equals.
    result = 31 * result + (mValues != null ? Arrays.hashCode(mValues) : 0);
    return result;
  }
}
