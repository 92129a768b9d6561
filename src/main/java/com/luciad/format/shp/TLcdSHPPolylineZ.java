/*
 * Pairs a polyline with an m array holding exactly one value per point, which the constructor
 * enforces, and forwards geometry queries and point access to the polyline. A cache is created on
 * the first insert and released when its last entry is removed or clearCache is called. Cloning
 * duplicates the polyline and the m values, so the copy shares neither with the original. getValue
 * serves a mutable list backed by the m array for collection properties and the polyline for any
 * other.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import lombok.SneakyThrows;

import java.util.AbstractList;

/**
 * <p>
 * Represents a polyline including a list with corresponding m values.
 * </p>
 */
public class TLcdSHPPolylineZ implements WritableSHPMeasureList, ILcdPolyline, ILcdCache {

  private ILcdPolyline fPolyline;
  private double[] mValues;

  /**
   * Transient, so Java serialization skips it and a restored object starts without a cache.
   */
  private transient TLcdCache cache;

  public TLcdSHPPolylineZ(ILcdPolyline aPolyline) {
    // A zero-filled array of matching length always passes the constructor's check.
    this(aPolyline, new double[aPolyline.getPointCount()]);
  }

  public TLcdSHPPolylineZ(ILcdPolyline aPolyline, double[] aMValues) {
    // Rejects mismatched input up front. For example, a 3-point polyline with 2 m values throws
    // IllegalArgumentException.
    if (aPolyline.getPointCount() != aMValues.length) {
      throw new IllegalArgumentException("Cannot create TLcdSHPPolylineZ with a different number of points and m values");
    }
    fPolyline = aPolyline;
    mValues = aMValues;
  }

  public double getM(int aIndex) {
    return mValues[aIndex];
  }

  public void setM(int aIndex, double aMValue) {
    mValues[aIndex] = aMValue;
  }

  @SneakyThrows
  public Object clone() {
    // The copy length follows the polyline's current point count, which the constructor made equal
    // to the array length.
    double[] cloned_MValues = new double[fPolyline.getPointCount()];
    System.arraycopy(mValues, 0, cloned_MValues, 0, fPolyline.getPointCount());
    return new TLcdSHPPolylineZ((ILcdPolyline) fPolyline.clone(), cloned_MValues);
  }

  public ILcdPoint getFocusPoint() {
    return fPolyline.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return fPolyline.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return fPolyline.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return fPolyline.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return fPolyline.contains3D(aX, aY, aZ);
  }

  public int getPointCount() {
    return fPolyline.getPointCount();
  }

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return fPolyline.getPoint(aIndex);
  }

  public ILcdBounds getBounds() {
    return fPolyline.getBounds();
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    // The first insert creates the cache, and getCachedObject returns null until then.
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
      // Releasing the empty cache lets getCachedObject short-circuit to null again.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  public Object getValue(TLcdDataProperty aProperty) {
    if (aProperty.isCollection()) {
      // Writes through set land in mValues, so getM sees them. The list cannot grow or shrink, and
      // setting null fails on unboxing.
      return new AbstractList<Double>() {
        public Double get(int aIndex) {
          return mValues[aIndex];
        }

        public int size() {
          return mValues.length;
        }

        public Double set(int aIndex, Double aValue) {
          Double result = mValues[aIndex];
          mValues[aIndex] = aValue;
          return result;
        }
      };
    } else {
      // Returns the wrapped polyline itself, not a copy.
      return fPolyline;
    }
  }
}
