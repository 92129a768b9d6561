/*
 * Pairs a polygon with an array of m values indexed like its vertices, delegating geometry, point
 * access and orientation to the polygon. A cache map is created only when something is inserted
 * and dropped again once empty. getM and setM index the array directly, so an index outside it
 * throws ArrayIndexOutOfBoundsException. Cloning copies both the polygon and the m values, and
 * getValue exposes either a live list over the m array or the polygon itself.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import lombok.SneakyThrows;

import java.util.AbstractList;

/**
 * <p>
 * Represents a polygon including a list with corresponding m values.
 * </p>
 */
public class TLcdSHPPolygonZ implements WritableSHPMeasureList, ILcdPolygon, ILcdCache {

  private ILcdPolygon fPolygon;
  private double[] mValues;

  /**
   * Being transient, the cache is not serialized, so a deserialized object starts with a null
   * cache, which the cache methods treat as empty.
   */
  private transient TLcdCache cache;

  public TLcdSHPPolygonZ(ILcdPolygon aPolygon) {
    // The new array is zero-filled, so every vertex has m = 0 until set.
    this(aPolygon, new double[aPolygon.getPointCount()]);
  }

  public TLcdSHPPolygonZ(ILcdPolygon aPolygon, double[] aMValues) {
    fPolygon = aPolygon;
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
    // Copies as many m values as the polygon currently has points, from the array's start. For
    // example, with 5 points, entries 0 to 4 are copied.
    double[] cloned_MValues = new double[fPolygon.getPointCount()];
    System.arraycopy(mValues, 0, cloned_MValues, 0, fPolygon.getPointCount());
    return new TLcdSHPPolygonZ((ILcdPolygon) fPolygon.clone(), cloned_MValues);
  }

  public ILcdPoint getFocusPoint() {
    return fPolygon.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return fPolygon.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return fPolygon.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return fPolygon.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return fPolygon.contains3D(aX, aY, aZ);
  }

  public int getPointCount() {
    return fPolygon.getPointCount();
  }

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return fPolygon.getPoint(aIndex);
  }

  public ILcdBounds getBounds() {
    return fPolygon.getBounds();
  }

  public int getOrientation() {
    return fPolygon.getOrientation();
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    // Created lazily, so shapes that never cache anything carry no cache object.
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
      // Dropping the emptied cache returns the object to its cache-free state; the next insert
      // builds a new one.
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
      // A view, not a copy: get and set read and write mValues directly, and size is the array
      // length. add and remove are left to AbstractList, which throws
      // UnsupportedOperationException. set unboxes its argument, so null throws
      // NullPointerException.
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
      // Any non-collection property yields the wrapped polygon itself.
      return fPolygon;
    }
  }
}
