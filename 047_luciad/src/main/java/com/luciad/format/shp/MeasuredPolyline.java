/*
 * Wraps a polygon point list and keeps one measure value per point. Point, bounds and containment
 * queries go to the wrapped shape, while curve queries go to a geodesic InterpolatedPath built
 * lazily over this object. Measures live in a double array that the MeasureList views from
 * getValue share. A reference cache is created on the first insert and dropped once it is emptied.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcdGeodesicModifiable3;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

import java.util.Arrays;

public class MeasuredPolyline implements Measurable, ILcdPolygon,
                                         AreaShape, ILcdCache {

  private ILcdPolygon shape;
  /**
   * Package-visible so MeasureList reads and writes this same array; index i holds the measure of
   * point i.
   */
  double[] values;
  private transient ReferenceCache cache;

  private InterpolatedPath delegate = null;

  // Lazily creates the path used for the curve computations.
  private InterpolatedPath getDelegate(){
    InterpolatedPath delegate = this.delegate;
    if (delegate == null) {
      // The path is built over this wrapper, so it reads points through getPointCount and
      // getPoint, which forward to the wrapped shape.
      delegate = InterpolatedPath.createGeodesic(this, TLcdEllipsoid.DEFAULT_ELLIPSOID, true, true);
      this.delegate = delegate;
    }
    return delegate;
  }

  /**
   * Creates a measured polyline out of the provided polyline.
   * The measurements are initialized to 0.
   *
   * @param aPolyline the polyline to wrap in a MeasuredPolyline
   */
  public MeasuredPolyline(ILcdPolygon aPolyline) {
    // Java zero-fills the new array, and its length is fixed to the point count at construction
    // time.
    this(aPolyline, new double[aPolyline.getPointCount()]);
  }

  /**
   * Creates a new measured polyline wrapping the provided polyline, and
   * using the provided measurements.
   * @param aPolyline the polyline to wrap in a MeasuredPolyline
   * @param aValues the measurement values to use for this polyline.
   */
  public MeasuredPolyline(ILcdPolygon aPolyline, double[] aValues) {
    shape = aPolyline;
    // The array is stored, not copied, so a caller holding it sees later setMeasure calls and the
    // reverse.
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
      // Copies only as many measures as the shape has points; the clone gets its own array and a
      // cloned shape, and starts with no cache or path.
      double[] newValues = new double[shape.getPointCount()];
      System.arraycopy(values, 0, newValues, 0, shape.getPointCount());
      return new MeasuredPolyline((ILcdPolygon) shape.clone(), newValues);
    } catch (Throwable t) {
      // sneakyThrow never returns; the throw keyword only satisfies the compiler, and the original
      // throwable propagates unwrapped.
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
  public int getOrientation() {
    return shape.getOrientation();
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
    // Returns null when nothing has been cached yet or after clearCache.
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // An emptied cache is released; insertIntoCache recreates it when needed.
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

  public Object getValue(TLcdDataProperty aProperty) {
    if (aProperty.isCollection()) {
      // A collection-valued property gets a new live MeasureList over the measure array; any other
      // property gets the wrapped shape itself.
      return new MeasureList(this);
    }
    return shape;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MeasuredPolyline that = (MeasuredPolyline) o;

    if (shape != null ? !shape.equals(that.shape) : that.shape != null) return false;
    // Measures are compared element by element, so equal shapes with one differing measure are
    // unequal.
    if (!Arrays.equals(values, that.values)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = shape != null ? shape.hashCode() : 0;
    // Uses the same two fields as equals, so equal objects get equal hash codes.
    result = 31 * result + (values != null ? Arrays.hashCode(values) : 0);
    return result;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aSFCT) {
    return getDelegate().getTangent2D(aSFCT);
  }

  @Override
  public double getLength2D(double aSFCT, double aEndSFCT) {
    return getDelegate().getLength2D(aSFCT, aEndSFCT);
  }

  @Override
  public void computePointSFCT(double aSFCT, ILcdGeodesicModifiable3 aPointSFCT) {
    getDelegate().computePointSFCT(aSFCT, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    // Reports linear interpolation whatever the wrapped shape is.
    return "linear";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aLineSegmentStart, ILcdPoint aLineSegmentEnd) {
    return getDelegate().getLineSegmentIntersectionCount(aLineSegmentStart, aLineSegmentEnd);
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast lets the call site infer T as RuntimeException, so checked exceptions
    // pass through without a throws clause.
    throw (T) aThrowable;
  }
}
