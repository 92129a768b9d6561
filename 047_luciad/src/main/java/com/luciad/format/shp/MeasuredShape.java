package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

import java.util.Arrays;

public class MeasuredShape implements Measurable, ILcdPointList, ILcdCurve,
                                      ILcdCache{

  private ILcdPointList shape;
  /**
   * Left at package access so that MeasureList2 can read and write the same array the shape uses.
   */
  double[] values;
  private transient ReferenceCache cache;

  /**
   * Creates a measured shape out of the provided shape.
   * The measurements are initialized to 0.
   *
   * @param aShape the shape to wrap in a MeasuredShape.
   */
  public MeasuredShape(ILcdPointList aShape) {
    // One measure per point, all zero; the array does not grow if points are added to the shape
    // later.
    this(aShape, new double[aShape.getPointCount()]);
  }

  /**
   * Creates a new measured shape wrapping the provided shape, and
   * using the provided measurements.
   * @param aShape the shape to wrap in a MeasuredShape.
   * @param aValues the measurement values to use for this shape.
   */
  public MeasuredShape(ILcdPointList aShape, double[] aValues) {
    shape = aShape;
    // Keeps the caller's array itself, so measures written through setMeasure are visible to the
    // caller.
    values = aValues;
  }

  @Override
  public double getMeasure(int aIndex) {
    return values[aIndex];
  }

  @Override
  public void setMeasure(int aIndex, double aValue) {
    values[aIndex] = aValue;
  }

  @Override
  public Object clone() {
    try {
      double[] newValues = new double[shape.getPointCount()];
      // Copies only as many measures as the shape has points; a shorter values array throws here.
      System.arraycopy(values, 0, newValues, 0, shape.getPointCount());
      return new MeasuredShape((ILcdPointList)shape.clone(), newValues);
    } catch (Throwable t) {
      // Passes a checked exception from cloning through unchanged, so callers of clone need no
      // throws clause.
      throw sneakyThrow(t);
    }
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return shape.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return shape.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return shape.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return shape.contains3D(x, y, z);
  }

  @Override
  public int getPointCount() {
    return shape.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return shape.getPoint(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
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
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // Releases the cache object once it becomes empty, so an unused shape holds no cache.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MeasuredShape that = (MeasuredShape) o;

    if (shape != null ? !shape.equals(that.shape) : that.shape != null) return false;
    // Two shapes are equal only if the geometry and every measure match, so changing a measure
    // changes the hash code.
    if (!Arrays.equals(values, that.values)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = shape != null ? shape.hashCode() : 0;
    result = 31 * result + (values != null ? Arrays.hashCode(values) : 0);
    return result;
  }

  /**
   * Collection properties get a live list view over the measures; any other property gets the
   * wrapped shape itself.
   */
  public Object getValue(TLcdDataProperty aProperty) {
    if (aProperty.isCollection()) {
      return new MeasureList2(this);
    } else {
      return shape;
    }
  }

  // The curve methods are forwarded to the wrapped shape, which must then be a curve; for any
  // other shape they fail with a ClassCastException.
  private ILcdCurve asCurve() {
    return (ILcdCurve) shape;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return asCurve().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return asCurve().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return asCurve().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return asCurve().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aResCor) {
    return asCurve().getTangent2D(aResCor);
  }

  @Override
  public double getLength2D(double aFrom, double aTo) {
    return asCurve().getLength2D(aFrom, aTo);
  }

  @Override
  public String getInterpolation() {
    return asCurve().getInterpolation();
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointOut) {
    asCurve().computePointSFCT(aParam, aPointOut);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aFrom, ILcdPoint aTo) {
    return asCurve().getLineSegmentIntersectionCount(aFrom, aTo);
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    throw (T) aThrowable;
  }
}
