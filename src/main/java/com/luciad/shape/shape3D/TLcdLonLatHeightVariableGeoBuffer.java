package com.luciad.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.Arrays;

/**
 * <p>
 * A 3D geodetic variable width buffer that is defined by an axis, a variable width and variable heights below and
 * above the axis, relative to a specified ellipsoid.
 * </p>
 */
public class TLcdLonLatHeightVariableGeoBuffer
    extends ALcd3DEditableShape
    implements ILcd3DEditableVariableGeoBuffer, ILcdCache {

  /**
   * Used when a point is inserted into the axis and no value can be interpolated, in meters.
   */
  private static final int defaultWidth = 300000; // =300 kilometers
  private static final int defaultHeight = 100;  // =100 meters

  private AxisPolyline axis;
  private double[] widths;
  private double[] heightsBelow;
  private double[] heightsAbove;

  /**
   * Holds the bounds until a change to the axis, a width or a height resets it.
   */
  private ILcdBounds fBounds; //caches bounds

  /**
   * Created lazily and dropped again once empty, so most buffers carry no cache; it is transient,
   * so it is not written when the buffer is serialized.
   */
  private transient TLcdCache cache;

  /**
   * Creates a 3D variable width buffer with empty base shape
   *
   * @param aEllipsoid the ellipsoid this buffer is defined on.
   */
  public TLcdLonLatHeightVariableGeoBuffer(ILcdEllipsoid aEllipsoid) {
    // The default axis has no points, so all value arrays have length 0.
    this(new TLcd3DEditablePointList(), 100000.0, 100.0, aEllipsoid);
  }

  /**
   * Creates a variable width buffer based on the given axis, with the given buffer width and height. The reference
   * ellipsoid is also specified by the caller.
   *
   * @param aAxis        Geodetic axis of this buffer
   * @param aWidth       Width of the buffer (in meter)
   * @param aHeight      Height of the buffer (in meter)
   * @param aEllipsoid   the ellipsoid this buffer is defined on
   */
  public TLcdLonLatHeightVariableGeoBuffer(ILcdPointList aAxis,
                                           double aWidth, double aHeight, ILcdEllipsoid aEllipsoid) {
    this(aAxis,
         createFilledArray(aAxis, aWidth),
         createFilledArray(aAxis, aHeight),
         aEllipsoid);
  }

  /**
   * Creates a variable width buffer based on the given axis, with the given buffer width and height. The reference
   * ellipsoid is also specified by the caller.
   *
   * @param aAxis        Geodetic axis of this buffer
   * @param aWidth       Array with positive widths defined for each aAxis point.
   * @param aHeight      Array with positive heights defined for each aAxis point.
   * @param aEllipsoid   the ellipsoid this buffer is defined on.
   */
  public TLcdLonLatHeightVariableGeoBuffer(ILcdPointList aAxis,
                                           double[] aWidth, double[] aHeight, ILcdEllipsoid aEllipsoid) {
    // The same heights are used below and above the axis, so the buffer is symmetric around it.
    this(aAxis,
         aWidth,
         aHeight,
         aHeight,
         aEllipsoid);
  }

  /**
   * Creates a variable width buffer based on the given axis, with the given buffer width and height. The reference
   * ellipsoid is also specified by the caller.
   *
   * @param aAxis        Geodetic axis of this buffer.
   * @param aWidth       Array with positive widths defined for each aAxis point.
   * @param aHeightBelow Array with positive heights distances below the base shape defined for each {@code aAxis} point.
   * @param aHeightAbove Array with positive heights distances above the base shape defined for each {@code aAxis} point.
   * @param aEllipsoid   the ellipsoid this buffer is defined on.
   */
  public TLcdLonLatHeightVariableGeoBuffer(ILcdPointList aAxis,
                                           double[] aWidth, double[] aHeightBelow, double[] aHeightAbove,
                                           ILcdEllipsoid aEllipsoid) {
    initialize(this,
               aAxis,
               aWidth,
               aHeightBelow,
               aHeightAbove,
               aEllipsoid);
  }

  /**
   * Creates a new geodetic variable width buffer by copying the given buffer
   *
   * @param aBuffer The geodetic variable width buffer to copy
   */
  public TLcdLonLatHeightVariableGeoBuffer(TLcdLonLatHeightVariableGeoBuffer aBuffer) {
    // Values are copied through the getters, so the new buffer never shares arrays with the
    // source.
    int pointCount = aBuffer.getBaseShape().getPointCount();
    double[] widths = new double[pointCount];
    double[] heightsBelow = new double[pointCount];
    double[] heightsAbove = new double[pointCount];
    for (int i = 0; i < pointCount; i++) {
      widths[i] = aBuffer.getWidth(i);
      heightsBelow[i] = aBuffer.getHeightBelow(i);
      heightsAbove[i] = aBuffer.getHeightAbove(i);
    }

    initialize(this,
               aBuffer.getBaseShape(),
               widths,
               heightsBelow,
               heightsAbove,
               aBuffer.getEllipsoid());
  }

  /**
   * Every path that builds the state runs through here: the width and height arrays must have
   * exactly one entry per axis point, or an IllegalArgumentException is thrown.
   */
  private static void initialize(TLcdLonLatHeightVariableGeoBuffer aBuffer,
                                 final ILcdPointList aAxis,
                                 final double[] aWidth,
                                 final double[] aHeightBelow,
                                 final double[] aHeightAbove,
                                 final ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid must not be null");
    }
    if (aAxis == null) {
      throw new IllegalArgumentException("Axis should not be null");
    }
    if (aWidth == null || aWidth.length != aAxis.getPointCount()) {
      throw new IllegalArgumentException("There should be a width for every point of the axis");
    }
    if (aHeightBelow == null || aHeightBelow.length != aAxis.getPointCount()) {
      throw new IllegalArgumentException("There should be a height for every point of the axis");
    }
    if (aHeightAbove == null || aHeightAbove.length != aAxis.getPointCount()) {
      throw new IllegalArgumentException("There should be a height for every point of the axis");
    }
    // Axis points are cloned, and the arrays below are copied, so later edits to the caller's
    // inputs never reach this buffer.
    ILcd3DEditablePoint[] axisPoints = new ILcd3DEditablePoint[aAxis.getPointCount()];
    for (int i = 0; i < aAxis.getPointCount(); i++) {
      axisPoints[i] = aAxis.getPoint(i).cloneAs3DEditablePoint();
    }
    // The axis wrapper calls back into this buffer so any edit to the axis resets the cached
    // bounds.
    aBuffer.axis = new AxisPolyline(createAxis(axisPoints), aEllipsoid, aBuffer);
    aBuffer.widths = Arrays.copyOf(aWidth, aWidth.length);
    aBuffer.heightsBelow = Arrays.copyOf(aHeightBelow, aHeightBelow.length);
    aBuffer.heightsAbove = Arrays.copyOf(aHeightAbove, aHeightAbove.length);
  }

  /**
   * Factory point list for Lon-Lat-Height points.
   *
   * @param aPoints initial points
   * @return a new Lon-Lat-Height point list
   */
  private static ILcd3DEditablePointList createAxis(ILcd3DEditablePoint[] aPoints) {
    // Points created later by the list are lon/lat/height points, so the axis stays geodetic.
    return new TLcd3DEditablePointList(aPoints, false) {
      @Override
      protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
        return new TLcdLonLatHeightPoint(aX, aY, aZ);
      }
    };
  }

  /**
   * Sets the ellipsoid this geodetic variable width buffer is defined on.
   * Invalidates the cached geometry of the geodetic variable width buffer.
   *
   * @param aEllipsoid the ellipsoid to set
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid must not be null");
    }
    // The axis wrapper resets the caches after it stores the new ellipsoid.
    axis.setEllipsoid(aEllipsoid);
  }

  /**
   * Retrieves the ellipsoid this geodetic variable width buffer is defined on
   *
   * @return the ellipsoid
   */
  public ILcdEllipsoid getEllipsoid() {
    return axis.getEllipsoid();
  }

  /**
   * Edits to the returned axis go through AxisPolyline, so they keep the value arrays in step and
   * reset the caches.
   */
  public ILcd3DEditablePointList getBaseShape() {
    return axis;
  }

  public double getWidth(int aIndex) throws IndexOutOfBoundsException {
    return widths[aIndex];
  }

  public void setWidth(int aIndex, double aWidth) throws IndexOutOfBoundsException {
    widths[aIndex] = aWidth;
    invalidateCaches();
  }

  public double getHeightBelow(int aIndex) throws IndexOutOfBoundsException {
    return heightsBelow[aIndex];
  }

  public void setHeightBelow(int aIndex, double aHeight) throws IndexOutOfBoundsException {
    heightsBelow[aIndex] = aHeight;
    invalidateCaches();
  }

  public double getHeightAbove(int aIndex) throws IndexOutOfBoundsException {
    return heightsAbove[aIndex];
  }

  public void setHeightAbove(int aIndex, double aHeight) throws IndexOutOfBoundsException {
    heightsAbove[aIndex] = aHeight;
    invalidateCaches();
  }

  /**
   * Sets the height at the specified index
   *
   * @param aIndex  index of the point inside the axis
   * @param aHeight height to set (in meter)
   * @throws IndexOutOfBoundsException object is thrown if the index doesn't represent an existing point.
   */
  public void setHeight(int aIndex,
                        double aHeight) throws IndexOutOfBoundsException {
    setHeightBelow(aIndex, aHeight);
    setHeightAbove(aIndex, aHeight);
  }

  /**
   * Translates the geodetic variable width buffer's model location.
   * The translate delta's are expressed in 2D model coordinates.
   *
   * @param aDeltaX the delta changes of the 2D model X coordinate.
   * @param aDeltaY the delta changes of the 2D model Y coordinate.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    axis.translate2D(aDeltaX, aDeltaY);
  }

  /**
   * Translates the geodetic variable width buffer's model location.
   * The translate delta's are expressed in 3D model coordinates.
   *
   * @param aDeltaX the delta changes of the 3D model X coordinate.
   * @param aDeltaY the delta changes of the 3D model Y coordinate.
   * @param aDeltaZ the delta changes of the 3D model Z coordinate.
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    axis.translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  public ILcdPoint getFocusPoint() {
    return axis.getFocusPoint();
  }

  /**
   * Returns the bounding box for the geodetic variable width buffer.
   *
   * @return The tightest bounding box for the geodetic variable width buffer.
   */
  public synchronized ILcdBounds getBounds() {
    // The bounds are computed on first use and kept until invalidateCaches clears them; both
    // methods lock this buffer.
    if (fBounds == null) {
      fBounds = computeBounds();
    }
    return fBounds;
  }

  private ILcdBounds computeBounds() {
    ILcdPolygon contour = createContour(axis, widths, getEllipsoid());
    // A missing contour yields empty bounds.
    if (contour == null) {
      return new TLcdLonLatHeightBounds();
    }
    ILcd3DEditableBounds bounds = contour.getBounds().cloneAs3DEditableBounds();
    // The Z range spans every axis point's height minus its height below up to its height plus its
    // height above. Example: Z 500 with 100 below and 200 above gives 400 to 700.
    double minZ = Double.MAX_VALUE;
    double maxZ = -Double.MAX_VALUE;
    for (int i = 0, pc = axis.getPointCount(); i < pc; i++) {
      ILcdPoint point = axis.getPoint(i);
      double z1 = point.getZ() - getHeightBelow(i);
      double z2 = point.getZ() + getHeightAbove(i);
      minZ = Math.min(z1, minZ);
      maxZ = Math.max(z2, maxZ);
    }
    // The contour bounds give the lon/lat extent; the bounds are then shifted and stretched so
    // their Z extent covers minZ to maxZ.
    bounds.translate3D(
        0,
        0,
        minZ - bounds.getLocation().getZ()
    );
    bounds.setDepth(
        maxZ - minZ
    );
    return bounds;
  }

  private static ILcdPolygon createContour(ILcdPointList aAxis, double[] aWidths, ILcdEllipsoid aEllipsoid) {
    ILcd3DEditablePoint[] contourPoints = TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(
        aAxis,
        aWidths,
        aEllipsoid);

    // Contour point i and its mirror at the other end both take the Z of axis point i, so each
    // side of the outline follows the axis height.
    for (int i = 0; i < contourPoints.length / 2; i++) {
      contourPoints[i].move3D(contourPoints[i].getX(),
                              contourPoints[i].getY(),
                              aAxis.getPoint(i).getZ());
      contourPoints[contourPoints.length - i - 1].move3D(contourPoints[contourPoints.length - i - 1].getX(),
                                                         contourPoints[contourPoints.length - i - 1].getY(),
                                                         aAxis.getPoint(i).getZ());
    }

    ILcd3DEditablePointList pointList = new TLcd3DEditablePointList(contourPoints, false);

    return new TLcdLonLatHeightPolygon(pointList, aEllipsoid);
  }

  /**
   * Returns whether a 2D point is inside of this linear width buffer.
   * The model coordinates of the point to check are interpreted as lon/lat.
   *
   * @param aX the x coordinate of the point to check.
   * @param aY the y coordinate of the point to check.
   * @return whether a 2D point is inside this linear width buffer.
   */
  public boolean contains2D(double aX, double aY) {
    TLcdLonLatPoint point = new TLcdLonLatPoint(aX, aY);
    return TLinVariableGeoBufferUtil.containsGeodetic(this, getEllipsoid(), point, false);
  }

  /**
   * Returns whether a 2D point is inside of this linear width buffer.
   * The model coordinates of the point to check are interpreted as lon/lat.
   *
   * @param aPoint the 2D point to check.
   * @return <code>true</code> if the point is inside this linear width buffer,
   *         <code>false</code> otherwise.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return TLinVariableGeoBufferUtil.containsGeodetic(this, getEllipsoid(), aPoint, false);
  }

  /**
   * Returns whether a 3D point is inside this linear width buffer.
   *
   * @param aPoint the 3D point to check.
   * @return <code>true</code> if the point is inside this linear width buffer,
   *         <code>false</code> otherwise.
   */
  public boolean contains3D(ILcdPoint aPoint) {
    return TLinVariableGeoBufferUtil.containsGeodetic(this, getEllipsoid(), aPoint, true);
  }

  /**
   * Returns whether a 3D point is inside of this linear width buffer.
   * This method creates a new <code>TLcdLonLatHeightPoint</code> object.
   *
   * @param aX the x coordinate of the point to check.
   * @param aY the y coordinate of the point to check.
   * @param aZ the z coordinate of the point to check.
   * @return <code>true</code> if the point is inside this linear width buffer,
   *         <code>false</code> otherwise.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint(aX, aY, aZ);
    return TLinVariableGeoBufferUtil.containsGeodetic(this, getEllipsoid(), point, true);
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class is compared before super.equals and the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    TLcdLonLatHeightVariableGeoBuffer that = (TLcdLonLatHeightVariableGeoBuffer) o;

    if (axis != null ? !axis.equals(that.axis) : that.axis != null) {
      return false;
    }
    if (!Arrays.equals(heightsAbove, that.heightsAbove)) {
      return false;
    }
    if (!Arrays.equals(heightsBelow, that.heightsBelow)) {
      return false;
    }
    if (!Arrays.equals(widths, that.widths)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (axis != null ? axis.hashCode() : 0);
    result = 31 * result + (widths != null ? Arrays.hashCode(widths) : 0);
    result = 31 * result + (heightsBelow != null ? Arrays.hashCode(heightsBelow) : 0);
    result = 31 * result + (heightsAbove != null ? Arrays.hashCode(heightsAbove) : 0);
    return result;
  }

  public String toString() {
    return "TLcdLonLatHeightVariableGeoBuffer{" +
           "fAxis=" + axis +
           ", fWidth=" + Arrays.toString(widths) +
           ", fHeightBelow=" + Arrays.toString(heightsBelow) +
           ", fHeightAbove=" + Arrays.toString(heightsAbove) +
           '}';
  }

  /**
   * The copy is rebuilt from cloned points and copied arrays so it shares no state with this
   * buffer, and its caches start empty.
   */
  public Object clone() {
    TLcdLonLatHeightVariableGeoBuffer clone = (TLcdLonLatHeightVariableGeoBuffer) super.clone();
    initialize(clone,
               axis,
               widths,
               heightsBelow,
               heightsAbove,
               getEllipsoid());
    clone.invalidateCaches();
    return clone;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An empty cache is dropped so a lazily created cache is not kept around.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    // The axis holds its own cache, so both must be cleared when the shape changes.
    cache = null;
    axis.clearCache();
  }

  private synchronized void invalidateCaches() {
    clearCache();
    fBounds = null;
  }

  private static double[] createFilledArray(ILcdPointList aAxis, double aValue) {
    if (aAxis == null) {
      throw new IllegalArgumentException("Axis should not be null");
    }

    double[] array = new double[aAxis.getPointCount()];
    Arrays.fill(array, aValue);
    return array;
  }

  /**
   * Adds an entry at aIndex to all three arrays by shifting later entries up; the new entry stays
   * 0 until the caller sets it.
   */
  private void insertSlot(int aIndex) {
    double[] width = new double[widths.length + 1];
    System.arraycopy(widths, 0, width, 0, aIndex);
    System.arraycopy(widths, aIndex, width, aIndex + 1, widths.length - aIndex);

    double[] heightBelow = new double[heightsBelow.length + 1];
    System.arraycopy(heightsBelow, 0, heightBelow, 0, aIndex);
    System.arraycopy(heightsBelow, aIndex, heightBelow, aIndex + 1, heightsBelow.length - aIndex);

    double[] heightAbove = new double[heightsAbove.length + 1];
    System.arraycopy(heightsAbove, 0, heightAbove, 0, aIndex);
    System.arraycopy(heightsAbove, aIndex, heightAbove, aIndex + 1, heightsAbove.length - aIndex);

    widths = width;
    heightsBelow = heightBelow;
    heightsAbove = heightAbove;
  }

  /**
   * Removes entry aIndex from all three arrays by shifting later entries down; when the last entry
   * goes, the arrays become empty.
   */
  private void removeSlot(int aIndex) {
    double[] width = new double[widths.length - 1];
    System.arraycopy(widths, 0, width, 0, aIndex);
    System.arraycopy(widths, aIndex + 1, width, aIndex, width.length - aIndex);

    double[] heightBelow = new double[heightsBelow.length - 1];
    System.arraycopy(heightsBelow, 0, heightBelow, 0, aIndex);
    System.arraycopy(heightsBelow, aIndex + 1, heightBelow, aIndex, heightBelow.length - aIndex);

    double[] heightAbove = new double[heightsAbove.length - 1];
    System.arraycopy(heightsAbove, 0, heightAbove, 0, aIndex);
    System.arraycopy(heightsAbove, aIndex + 1, heightAbove, aIndex, heightAbove.length - aIndex);

    widths = width;
    heightsBelow = heightBelow;
    heightsAbove = heightAbove;
  }

  //inner class that invalidates caches when the base shape is changed:

  private static class AxisPolyline extends TLcdLonLatHeightPolyline {

    private TLcdLonLatHeightVariableGeoBuffer buffer;

    public AxisPolyline(ILcd3DEditablePointList a3DEditablePointList, ILcdEllipsoid aEllipsoid, TLcdLonLatHeightVariableGeoBuffer aBuffer) {
      super(a3DEditablePointList, aEllipsoid);
      buffer = aBuffer;
    }

    public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
      super.setEllipsoid(aEllipsoid);
      buffer.invalidateCaches();
    }

    public void move2D(ILcdPoint aPoint) {
      super.move2D(aPoint);
      buffer.invalidateCaches();
    }

    public void move2D(double aX, double aY) {
      super.move2D(aX, aY);
      buffer.invalidateCaches();
    }

    public void translate2D(double aDeltaX, double aDeltaY) {
      super.translate2D(aDeltaX, aDeltaY);
      buffer.invalidateCaches();
    }

    public void move3DPoint(int aIndex, double aX, double aY,
                            double aZ) {
      super.move3DPoint(aIndex, aX, aY, aZ);
      buffer.invalidateCaches();
    }

    public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY,
                                 double aDeltaZ) {
      super.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
      buffer.invalidateCaches();
    }

    public void insert3DPoint(int aIndex, double aX, double aY,
                              double aZ) {
      // The new point must first get its array entry, so the interpolated width and heights can be
      // written at the same index.
      super.insert3DPoint(aIndex, aX, aY, aZ);
      buffer.insertSlot(aIndex);
      buffer.setWidth(aIndex, TLinVariableGeoBufferUtil.interpolateValue(buffer, getEllipsoid(), aIndex, buffer.widths, (double) defaultWidth));
      buffer.setHeightBelow(aIndex, TLinVariableGeoBufferUtil.interpolateValue(buffer, getEllipsoid(), aIndex, buffer.heightsBelow, (double) defaultHeight));
      buffer.setHeightAbove(aIndex, TLinVariableGeoBufferUtil.interpolateValue(buffer, getEllipsoid(), aIndex, buffer.heightsAbove, (double) defaultHeight));
      buffer.invalidateCaches();
    }

    public void move2DPoint(int aIndex, double aX, double aY) {
      super.move2DPoint(aIndex, aX, aY);
      buffer.invalidateCaches();
    }

    public void translate2DPoint(int aIndex, double aDeltaX,
                                 double aDeltaY) {
      super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
      buffer.invalidateCaches();
    }

    public void insert2DPoint(int aIndex, double aX, double aY) {
      super.insert2DPoint(aIndex, aX, aY);
      // Same order as insert3DPoint: insert the point, open a slot, then fill it with interpolated
      // values or the defaults.
      buffer.insertSlot(aIndex);
      buffer.setWidth(aIndex, TLinVariableGeoBufferUtil.interpolateValue(buffer, getEllipsoid(), aIndex, buffer.widths, (double) defaultWidth));
      buffer.setHeightBelow(aIndex, TLinVariableGeoBufferUtil.interpolateValue(buffer, getEllipsoid(), aIndex, buffer.heightsBelow, (double) defaultHeight));
      buffer.setHeightAbove(aIndex, TLinVariableGeoBufferUtil.interpolateValue(buffer, getEllipsoid(), aIndex, buffer.heightsAbove, (double) defaultHeight));
      buffer.invalidateCaches();
    }

    public void removePointAt(int aIndex) {
      super.removePointAt(aIndex);
      // The array entry is removed at the same index as the point so each value stays matched with
      // its axis point.
      buffer.removeSlot(aIndex);
      buffer.invalidateCaches();
    }

    public void move3D(ILcdPoint aPoint) {
      super.move3D(aPoint);
      buffer.invalidateCaches();
    }

    public void move3D(double aX, double aY, double aZ) {
      super.move3D(aX, aY, aZ);
      buffer.invalidateCaches();
    }

    public void translate3D(double aDeltaX, double aDeltaY,
                            double aDeltaZ) {
      super.translate3D(aDeltaX, aDeltaY, aDeltaZ);
      buffer.invalidateCaches();
    }

    public String toString() {
      return "(" + getPointCount() + " points)";
    }
  }
}
