package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

import java.util.Arrays;

/**
 * Wraps a shape that is also a curve and adds an M value to each of its points.
 * All shape and curve methods are delegated to the wrapped shape.
 */
public class MeasuredShape implements Measurable, Ellipse2D2, ILcdCurve, ILcdCache {

  /**
   * Every method of the shape and curve interfaces is forwarded here; the constructor guarantees
   * it also implements AnnotationShape, so asCurve() never fails its cast.
   */
  private Ellipse2D2 delegate;

  /**
   * One M value per point of the delegate, index for index. The array is shared with MeasureList2,
   * so writes through that list change this shape.
   */
  double[] measures;

  /**
   * Created lazily on first insert and dropped again when it becomes empty, so shapes that are
   * never cached carry no cache object.
   */
  private transient ReferenceCache cache;

  /**
   * Initializes this shape with a given shape. The initial measure values are 0.
   *
   * @param aDelegate A shape to be equipped with M values
   */
  public MeasuredShape(Ellipse2D2 aDelegate) {
    // A new double array is all zeros, so every point starts with measure 0.
    this(aDelegate, new double[aDelegate.getPointCount()]);
  }

  /**
   * Initializes this shape with a given shape and M values.
   *
   * @param aDelegate A shape to be equipped with M values
   * @param aMeasures A double array containing the M values
   */
  public MeasuredShape(Ellipse2D2 aDelegate, double[] aMeasures) {
    // The measure array must match the point count exactly; getMeasure and setMeasure index it
    // with point indices.
    if (aDelegate.getPointCount() != aMeasures.length) {
      throw new IllegalArgumentException("Cannot create TLcdSHPPolylineZ with a different number of points and m values");
    }
    // The curve methods cast the delegate to AnnotationShape, so this is rejected here rather than
    // later with a ClassCastException.
    if (!(aDelegate instanceof ILcdCurve)) {
      throw new IllegalArgumentException("The delegate is not an instance of ILcdCurve");
    }
    delegate = aDelegate;
    // The array is stored as given, not copied; later changes by the caller show up in this shape.
    measures = aMeasures;
  }

  @Override
  public double getMeasure(int aPointIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getPointCount() - 1.
    return measures[aPointIndex];
  }

  @Override
  public void setMeasure(int aPointIndex, double aMValue) {
    measures[aPointIndex] = aMValue;
  }

  @Override
  public Object clone() {
    // A fresh array keeps the clone's measures independent of this shape's. It is sized from the
    // delegate's point count, which equals measures.length when the points have not changed.
    double[] newMeasures = new double[delegate.getPointCount()];
    System.arraycopy(measures, 0, newMeasures, 0, delegate.getPointCount());
    return new MeasuredShape((Ellipse2D2) delegate.clone(), newMeasures);
  }

  // Shape methods, delegated

  @Override
  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return delegate.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return delegate.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return delegate.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return delegate.contains3D(aX, aY, aZ);
  }

  @Override
  public int getPointCount() {
    return delegate.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getPoint(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }
// Implementations for cache

  /**
   * Inserts a cache object under the specified key.
   *
   * @param aKey   The key
   * @param anImg  The cache object to insert
   */
  @Override
  public void insertIntoCache(Object aKey, Object anImg) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, anImg);
  }

  /**
   * Returns the cache object for the given key.
   *
   * @param aKey The key
   * @return The found cache object. <code>null</code> if the object was not found in the cache.
   */
  @Override
  public Object getCachedObject(Object aKey) {
    // No cache yet means nothing was ever inserted, so null is the correct lookup result.
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes the cache object stored under the given key.
   *
   * @param aKey The key of the cache object to remove.
   * @return The removed cache object.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object removedObj = null;
    if (cache != null) {
      removedObj = cache.removeCachedObject(aKey);
      // An emptied cache is released so it no longer holds memory; the next insert creates a new
      // one.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return removedObj;
  }

  /**
   * Clears the cache.
   */
  @Override
  public void clearCache() {
    cache = null;
  }

  /**
   * Collection properties get a live list view over the measures; any other property gets the
   * wrapped shape itself.
   */
  public Object getValue(TLcdDataProperty aProperty) {
    if (aProperty.isCollection()) {
      return new MeasureList2(this);
    } else {
      return delegate;
    }
  }

  // Standard Object implementations
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MeasuredShape that = (MeasuredShape) o;

    if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null) {
      return false;
    }
    // Measures are compared element by element, so two wrappers around equal shapes with different
    // M values are not equal.
    if (!Arrays.equals(measures, that.measures)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = delegate != null ? delegate.hashCode() : 0;
    // Uses the same fields as equals, keeping hashCode consistent with it.
    result = 31 * result + (measures != null ? Arrays.hashCode(measures) : 0);
    return result;
  }

  private ILcdCurve asCurve() {
    return (ILcdCurve) delegate;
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
}
