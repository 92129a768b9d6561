/*
 * Models a 3D buffer around a geodesic axis, storing widths, heights below and heights above per
 * axis point in three parallel arrays kept as long as the axis. Every constructor funnels into
 * initialize, which validates the lengths, rebuilds the axis as a NotifyingAxis owned by this
 * buffer and copies the arrays. From then on the axis calls back into insertPoint, removePoint and
 * the setters when points are added or removed, and into invalidate on every edit. invalidate
 * drops the lazily computed bounds and the reference cache. Bounds combine the 2D contour derived
 * from the axis and widths with a Z range taken from the heights.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import java.util.Arrays;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.polyline.PolylineUtils;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Implementation of a {@link VariableGeoBuffer}: a buffer along a given axis with a variable width at each point
 * and a variable height below and above each point of the axis.
 */
public class VariableWidthGeoBuffer extends AbstractShape implements VariableGeoBuffer, ILcdCache {

  private static final int MAX_WIDTH = 300000;
  private static final int DEFAULT_HEIGHT = 100;

  /**
   * The axis of this buffer.
   */
  private NotifyingAxis axis;

  /**
   * width.
   */
  double[] widths;

  /**
   * height below the axis.
   */
  double[] heightBelow;

  /**
   * height above the axis.
   */
  double[] heightAbove;

  /**
   * The lazily computed bounds, reset whenever the buffer changes.
   */
  private ILcdBounds fBounds;

  /**
   * A cache.
   */
  private transient ReferenceCache cache;

  /**
   * Creates a new empty buffer.
   */
  public VariableWidthGeoBuffer(Ellipsoid aEllipsoid) {
    // Width 100000 and height 100 fill arrays as long as the new chain's point count, so every
    // array starts matching the axis.
    this(new PointChain(), 100000, 100, aEllipsoid);
  }

  /**
   * Creates a new buffer with a given axis and default values for the widths and height.
   *
   * @param aAxis      the axis
   * @param aWidth     default for the width
   * @param aHeight    default for the heights (above and below the axis)
   * @param aEllipsoid An ellipsoid.
   */
  public VariableWidthGeoBuffer(ILcdPointList aAxis, double aWidth, double aHeight, Ellipsoid aEllipsoid) {
    // createFilledArray runs before the delegated constructor, so a null axis is rejected there
    // first. The single height array is passed for both below and above, but initialize copies
    // each one, so the two end up independent.
    this(aAxis, createFilledArray(aAxis, aWidth), createFilledArray(aAxis, aHeight), aEllipsoid);
  }

  /**
   * Creates a new buffer from a centered axis, widths, and heights. The array arguments are copied.
   *
   * @param aAxis       the centered axis.
   * @param aWidths     an array of double
   * @param aHeightsAbB an array of double, used both below and above the axis
   * @param aEllipsoid  An ellipsoid.
   */
  public VariableWidthGeoBuffer(ILcdPointList aAxis, double[] aWidths, double[] aHeightsAbB, Ellipsoid aEllipsoid) {
    this(aAxis, aWidths, aHeightsAbB, aHeightsAbB, aEllipsoid);
  }

  /**
   * Creates a new buffer from a centered axis, widths, heights below and heights above the axis.
   * The array arguments are copied.
   *
   * @param aCenteredAxis             the centered axis
   * @param aWidths                   an array of double
   * @param aHeightsAbB               an array of double, the heights below the axis
   * @param aHeightsA                 an array of double, the heights above the axis
   * @param aEllipsoid                An ellipsoid.
   */
  public VariableWidthGeoBuffer(ILcdPointList aCenteredAxis, double[] aWidths, double[] aHeightsAbB, double[] aHeightsA,
                                Ellipsoid aEllipsoid) {
    initialize(this, aCenteredAxis, aWidths, aHeightsAbB, aHeightsA, aEllipsoid);
  }

  /**
   * Copy constructor.
   *
   * @param aToBeCloned buffer
   */
  public VariableWidthGeoBuffer(VariableWidthGeoBuffer aToBeCloned) {
    // Reads through the getters into fresh arrays; h_ab collects heights below and h_b heights
    // above, matching initialize's parameter order.
    final int n = aToBeCloned.getAxis().getPointCount();
    double[] widths = new double[n];
    double[] h_ab = new double[n];
    double[] h_b = new double[n];
    for (int i = 0; i < n; i++) {
      widths[i] = aToBeCloned.getWidth(i);
      h_ab[i] = aToBeCloned.getHeightBelow(i);
      h_b[i] = aToBeCloned.getHeightAbove(i);
    }
    initialize(this, aToBeCloned.getAxis(), widths, h_ab, h_b, aToBeCloned.getEllipsoid());
  }

  /**
   * Initializes a buffer with a given axis.
   *
   * @param aGeoBuffer the buffer to initialize.
   * @param aAxis      the axis of the buffer.
   * @param aWidths    width array.
   * @param aHeightsAb array of heights below the axis
   * @param aHeightsB  array of heights above the axis
   * @param aEllipsoid An ellipsoid.
   */
  private static void initialize(VariableWidthGeoBuffer aGeoBuffer, ILcdPointList aAxis, double[] aWidths, double[] aHeightsAb, double[] aHeightsB, Ellipsoid aEllipsoid) {
    // Checks run in order: ellipsoid, axis, then each array length against the point count. For
    // example, a 3-point axis with a 2-element widths array throws before any field is assigned.
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid must not be null");
    }
    if (aAxis == null) {
      throw new IllegalArgumentException("Axis should not be null");
    }
    if (aWidths == null || aWidths.length != aAxis.getPointCount()) {
      throw new IllegalArgumentException("There should be a width for every point of the axis");
    }
    if (aHeightsAb == null || aHeightsAb.length != aAxis.getPointCount()) {
      throw new IllegalArgumentException("There should be a height for every point of the axis");
    }
    if (aHeightsB == null || aHeightsB.length != aAxis.getPointCount()) {
      throw new IllegalArgumentException("There should be a height for every point of the axis");
    }

    // The new axis is built from cloneAs3DEditablePoint results rather than from the caller's
    // point objects.
    ILcd3DEditablePoint[] axis = new ILcd3DEditablePoint[aAxis.getPointCount()];
    for (int i = 0; i < aAxis.getPointCount(); i++) {
      axis[i] = aAxis.getPoint(i).cloneAs3DEditablePoint();
    }

    // Passing the buffer as owner wires the callbacks: later axis edits reach insertPoint,
    // removePoint and invalidate on this instance.
    aGeoBuffer.axis = new NotifyingAxis(createAxis(axis), aEllipsoid, aGeoBuffer);

    // Arrays.copyOf gives the buffer its own arrays, so later changes to the caller's arrays do
    // not reach it.
    aGeoBuffer.widths = Arrays.copyOf(aWidths, aWidths.length);
    aGeoBuffer.heightBelow = Arrays.copyOf(aHeightsAb, aHeightsAb.length);
    aGeoBuffer.heightAbove = Arrays.copyOf(aHeightsB, aHeightsB.length);
  }

  private static PointList createAxis(ILcd3DEditablePoint[] aPoints) {
    // The axis is built as a non-circular chain, since false is passed for aIsCircular.
    return new EditablePointChain(aPoints, false);
  }

  /**
   * The ellipsoid is held only by the axis. Forwarding to NotifyingAxis triggers invalidate, so
   * the bounds are recomputed with the new ellipsoid.
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid must not be null");
    }
    axis.setEllipsoid(aEllipsoid);
  }

  public Ellipsoid getEllipsoid() {
    return axis.getEllipsoid();
  }

  @Override
  public PointList getAxis() {
    return axis;
  }

  @Override
  public double getWidth(int index) throws IndexOutOfBoundsException {
    // The getters index the arrays directly. An out-of-range index raises
    // ArrayIndexOutOfBoundsException, which is a subtype of the declared
    // IndexOutOfBoundsException.
    return widths[index];
  }

  @Override
  public void setWidth(int index, double aWidth) throws IndexOutOfBoundsException {
    // Every setter invalidates, because the widths and heights feed both the cached bounds and the
    // cache entries.
    widths[index] = aWidth;
    invalidate();
  }

  @Override
  public double getHeightBelow(int index) throws IndexOutOfBoundsException {
    return heightBelow[index];
  }

  @Override
  public void setHeightBelow(int index, double aHeightBelow) throws IndexOutOfBoundsException {
    heightBelow[index] = aHeightBelow;
    invalidate();
  }

  @Override
  public double getHeightAbove(int index) throws IndexOutOfBoundsException {
    return heightAbove[index];
  }

  @Override
  public void setHeightAbove(int index, double aHeightAbove) throws IndexOutOfBoundsException {
    heightAbove[index] = aHeightAbove;
    invalidate();
  }


  /**
   * Sets both the height below and above the axis at a given index.
   *
   * @param index   The index of the point.
   * @param aHeight The new symmetric height.
   * @throws IndexOutOfBoundsException if the index is not valid.
   */
  public void setSymmetricHeight(int index, double aHeight) throws IndexOutOfBoundsException {
    // Calls both setters, so invalidate runs twice.
    setHeightBelow(index, aHeight);
    setHeightAbove(index, aHeight);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Only the axis moves; widths and heights are per-point values and stay unchanged, and
    // NotifyingAxis does the invalidation.
    axis.translate2D(aDeltaX, aDeltaY);
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    axis.translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return axis.getFocusPoint();
  }


  @Override
  public synchronized ILcdBounds getBounds() {
    // Both this method and invalidate are synchronized on the buffer, so a reset cannot interleave
    // between the null check and the assignment.
    if (fBounds == null) {
      fBounds = computeBounds();
    }
    return fBounds;
  }

  private ILcdBounds computeBounds() {
    // Compute corner points.
    ILcdPolygon arcShape = createSurface(axis, widths, getEllipsoid());
    if (arcShape == null) {
      return new GeodesicBounds();
    }
    // Converts to editable bounds so that the Z range can be replaced below while the X/Y extent
    // comes from the contour.
    EditableBounds bounds = arcShape.getBounds().cloneAs3DEditableBounds();

    // Compute bounding box depth.
    double minHeight = Double.MAX_VALUE;
    double maxHeight = -Double.MAX_VALUE;
    for (int i = 0, length = axis.getPointCount(); i < length; i++) {
      ILcdPoint p = axis.getPoint(i);
      double min = p.getZ() - getHeightBelow(i);
      double max = p.getZ() + getHeightAbove(i);
      minHeight = Math.min(min, minHeight);
      maxHeight = Math.max(max, maxHeight);
    }
    // Shifts the box by minHeight minus its current minimum Z, so its bottom lands on minHeight.
    // Example: min Z 0 and minHeight -100 gives a shift of -100, and then a depth of 150 - (-100)
    // = 250.
    bounds.translate3D(0, 0, minHeight - bounds.getMinZ());
    bounds.setDepth(maxHeight - minHeight);
    return bounds;
  }

  private static ILcdPolygon createSurface(ILcdPointList aEllipseShape, double[] aWidths, Ellipsoid aEllipsoid) {
    // The loop pairs contour point i with point length-1-i and gives both the Z of axis point i.
    // With 3 axis points and 6 contour points, pairs (0,5), (1,4) and (2,3) get z0, z1 and z2.
    ILcd3DEditablePoint[] polygonPoints = PolylineUtils.computeContourPoints(aEllipseShape, aWidths, aEllipsoid);
    for (int i = 0; i < polygonPoints.length / 2; i++) {
      polygonPoints[i].move3D(polygonPoints[i].getX(), polygonPoints[i].getY(), aEllipseShape.getPoint(i).getZ());
      polygonPoints[polygonPoints.length - i - 1].move3D(polygonPoints[polygonPoints.length - i - 1].getX(), polygonPoints[polygonPoints.length - i - 1].getY(), aEllipseShape.getPoint(i).getZ());
    }
    // The contour is wrapped as a non-circular chain inside a GeodesicPolygon on the same
    // ellipsoid.
    PointChain contour = new PointChain(polygonPoints, false);
    return new GeodesicPolygon(contour, aEllipsoid);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // All four containment tests delegate to PolylineUtils.contains. The last flag is false for
    // the 2D variants and true for the 3D ones.
    GeodesicPoint p = new GeodesicPoint(aX, aY);
    return PolylineUtils.contains(this, getEllipsoid(), p, false);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint2D) {
    return PolylineUtils.contains(this, getEllipsoid(), aPoint2D, false);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint3D) {
    return PolylineUtils.contains(this, getEllipsoid(), aPoint3D, true);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    Point3D p = new Point3D(aX, aY, aZ);
    return PolylineUtils.contains(this, getEllipsoid(), p, true);
  }

  /**
   * Checks if this shape equals another object.
   *
   * @param o The object to check.
   * @return <code>true</code> if the object <code>o</code> equals this shape, <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object o) {
    // Equality needs the exact same runtime class, a passing super.equals, an equal axis and
    // element-wise equal height and width arrays.
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    VariableWidthGeoBuffer that = (VariableWidthGeoBuffer) o;

    if (axis != null ? !axis.equals(that.axis) : that.axis != null) {
      return false;
    }
    if (!Arrays.equals(heightAbove, that.heightAbove)) {
      return false;
    }
    if (!Arrays.equals(heightBelow, that.heightBelow)) {
      return false;
    }
    if (!Arrays.equals(widths, that.widths)) {
      return false;
    }

    return true;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Combines the same fields as equals, using the multiplier 31, so equal buffers produce equal
    // hashes.
    int result = super.hashCode();
    result = 31 * result + (axis != null ? axis.hashCode() : 0);
    result = 31 * result + (widths != null ? Arrays.hashCode(widths) : 0);
    result = 31 * result + (heightBelow != null ? Arrays.hashCode(heightBelow) : 0);
    result = 31 * result + (heightAbove != null ? Arrays.hashCode(heightAbove) : 0);
    return result;
  }

  @Override
  public String toString() {
    // The axis part prints NotifyingAxis.toString, which gives only the point count.
    return "TLcdLonLatHeightVariableGeoBuffer{" +
           "fAxis=" + axis +
           ", fWidth=" + Arrays.toString(widths) +
           ", fHeightBelow=" + Arrays.toString(heightBelow) +
           ", fHeightAbove=" + Arrays.toString(heightAbove) +
           '}';
  }

  @Override
  public Object clone() {
    // super.clone leaves the clone holding this buffer's axis and arrays. initialize replaces them
    // with a new axis owned by the clone and with copied arrays, so edits to either buffer no
    // longer notify the other.
    VariableWidthGeoBuffer clone = (VariableWidthGeoBuffer) super.clone();
    initialize(clone, axis, widths, heightBelow, heightAbove, getEllipsoid());
    // Drops the bounds and cache reference carried over from this buffer, and clears the cache of
    // the clone's new axis.
    clone.invalidate();
    return clone;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    // The cache is created on first insert. Because the field is transient it is not serialized,
    // and after deserialization it is recreated here on the next insert.
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  /**
   * Retrieves a cached object.
   *
   * @param aKey key to the entry.
   * @return the value corresponding to the given key, or <code>null</code> if there is no cache.
   */
  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes the object cached for a given key. The cache is dropped once it is empty.
   *
   * @param aKey key for the value to be removed.
   * @return the value corresponding to the given key.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    // Dropping an emptied cache keeps getCachedObject on its null path until the next insert.
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  /**
   * Clears the cached objects and the cache of the axis.
   */
  @Override
  public void clearCache() {
    // Discarding the reference removes every entry at once; the axis's own cache is cleared as
    // well.
    cache = null;
    axis.clearCache();
  }

  /**
   * Clears cache and bounds - call when anything changes!
   */
  final synchronized void invalidate() {
    // Called by the setters and by every NotifyingAxis edit. Clearing both the cache and the
    // bounds makes the next getBounds recompute from the current axis.
    clearCache();
    fBounds = null;
  }

  /**
   * Creates an array filled with a given default value.
   *
   * @param aAxis         an axis.
   * @param aDefaultValue value
   * @return an array with default values.
   */
  private static double[] createFilledArray(ILcdPointList aAxis, double aDefaultValue) {
    // This null check runs inside the this(...) argument list, before initialize performs its own
    // check.
    if (aAxis == null) {
      throw new IllegalArgumentException("Axis should not be null");
    }
    double[] result = new double[aAxis.getPointCount()];
    Arrays.fill(result, aDefaultValue);
    return result;
  }

  /**
   * Inserts a point into the width, height below, and height above arrays.
   *
   * @param aIndex index where the point was inserted.
   */
  final void insertPoint(int aIndex) {
    // A null widths array only leads to fresh one-element arrays for all three fields.
    if (widths == null) {
      widths = new double[1];
      heightBelow = new double[1];
      heightAbove = new double[1];
    } else {
      double[] w;
      double[] hAb;
      double[] hB;

      // Copies around a gap at aIndex, which stays 0.0 until the caller fills it. Example: [a,b,c]
      // with aIndex 1 becomes [a,0,b,c]. aIndex may range from 0 to the old length.
      w = new double[widths.length + 1];
      System.arraycopy(widths, 0, w, 0, aIndex);
      System.arraycopy(widths, aIndex, w, aIndex + 1, widths.length - aIndex);

      hAb = new double[heightBelow.length + 1];
      System.arraycopy(heightBelow, 0, hAb, 0, aIndex);
      System.arraycopy(heightBelow, aIndex, hAb, aIndex + 1, heightBelow.length - aIndex);

      hB = new double[heightAbove.length + 1];
      System.arraycopy(heightAbove, 0, hB, 0, aIndex);
      System.arraycopy(heightAbove, aIndex, hB, aIndex + 1, heightAbove.length - aIndex);

      widths = w;
      heightBelow = hAb;
      heightAbove = hB;
    }
  }

  /**
   * Removes a point from the width, height below, and height above arrays.
   *
   * @param aIndex index where the point was removed.
   */
  final void removePoint(int aIndex) {
    // Removing the last remaining entry leaves empty arrays, matching an axis with no points.
    if (widths.length == 1) {
      widths = new double[0];
      heightBelow = new double[0];
      heightAbove = new double[0];
    } else {
      double[] w;
      double[] hAb;
      double[] hB;

      // Copies everything except aIndex. Example: [a,b,c] with aIndex 1 becomes [a,c].
      w = new double[widths.length - 1];
      System.arraycopy(widths, 0, w, 0, aIndex);
      System.arraycopy(widths, aIndex + 1, w, aIndex, w.length - aIndex);

      hAb = new double[heightBelow.length - 1];
      System.arraycopy(heightBelow, 0, hAb, 0, aIndex);
      System.arraycopy(heightBelow, aIndex + 1, hAb, aIndex, hAb.length - aIndex);

      hB = new double[heightAbove.length - 1];
      System.arraycopy(heightAbove, 0, hB, 0, aIndex);
      System.arraycopy(heightAbove, aIndex + 1, hB, aIndex, hB.length - aIndex);

      widths = w;
      heightBelow = hAb;
      heightAbove = hB;
    }
  }

  /**
   * Both point-sequence views return the NotifyingAxis itself, so edits made through them still
   * notify this buffer.
   */
  @Override
  public MutablePointSequence2D getPointSequence2D() {
    return getAxis();
  }

  @Override
  public ILcdPointList getPointSequence() {
    return getAxis();
  }
}
