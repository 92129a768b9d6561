package com.luciad.internal.shape.polyline;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.MutablePointList2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.PointList;
import com.luciad.util.Buffer3;

/**
 * This class is an implementation of the EllipseShape, MutablePointList2D and PointList
 * interfaces. The points are stored in arrays, and x, y and z coordinates are stored
 * separately. When normalizing, the x and y coordinates are normalized when points are
 * inserted, moved or translated.
 *
 * Warning: this class is intended for internal use only.
 */
public class ArrayPointList implements ILcdPointList, MutablePointList2D, PointList, Buffer3 {
  /**
   * The three arrays are parallel and always have the same length; index i in each is point i.
   */
  private double[] xValues;
  private double[] yValues;
  private double[] zValues;
  /**
   * When true, X and Y are normalized on every insert, move and translate; Z is never normalized.
   */
  protected final boolean normalizing;


  /**
   * The arrays are kept by reference, not copied, so later external writes change this list. All
   * three must be equally long.
   */
  public ArrayPointList(double[] xValues, double[] yValues, double[] zValues,
      boolean isGeographic) {
    this.xValues = xValues;
    this.yValues = yValues;
    this.zValues = zValues;
    normalizing = isGeographic;
  }

  public ArrayPointList(double[] xValues, double[] yValues,
    boolean isGeographic) {
    this.xValues = xValues;
    this.yValues = yValues;
    // Z defaults to 0 for every point when no Z array is given.
    this.zValues = new double[xValues.length];
    normalizing = isGeographic;
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aResult) {
    // Returns the stored values as they are, without normalizing again.
    aResult.move3D(xValues[aIndex], yValues[aIndex], zValues[aIndex]);
  }


  /**
   * Returns the X coordinate of the point at the given index.
   *
   * @param aIndex the index of the point.
   *
   * @return the X coordinate.
   */
  @Override
  public double getX(int aIndex) {
    return xValues[aIndex];
  }


  /**
   * Returns the Y coordinate of the point at the given index.
   *
   * @param aIndex the index of the point.
   *
   * @return the Y coordinate.
   */
  @Override
  public double getY(int aIndex) {
    return yValues[aIndex];
  }


  /**
   * Returns the Z coordinate of the point at the given index.
   *
   * @param aIndex the index of the point.
   *
   * @return the Z coordinate.
   */
  @Override
  public double getZ(int aIndex) {
    return zValues[aIndex];
  }

  /**
   * Insert a point in the multi point and initializes its value to the given
   * <code>aX</code>, <code>aY</code>, and <code>aZ</code>.
   *
   * @param aIndex index of the new point (<code>aIndex</code> is a zero-based index).
   * @param aX X-coordinate of the point.
   * @param aY Y-coordinate of the point.
   * @param aZ Z-coordinate of the point.
   */
  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Every insert allocates three arrays one longer and copies all points, so n inserts cost
    // O(n²) in total.
    double[] new_x = new double[xValues.length + 1];
    double[] new_y = new double[yValues.length + 1];
    double[] new_z = new double[zValues.length + 1];

    // Copies points before aIndex in place, then shifts the rest one slot right; aIndex may equal
    // getPointCount() to append.
    System.arraycopy(xValues, 0, new_x, 0, aIndex);
    System.arraycopy(yValues, 0, new_y, 0, aIndex);
    System.arraycopy(zValues, 0, new_z, 0, aIndex);

    System.arraycopy(xValues, aIndex, new_x, aIndex + 1, xValues.length - aIndex);
    System.arraycopy(yValues, aIndex, new_y, aIndex + 1, yValues.length - aIndex);
    System.arraycopy(zValues, aIndex, new_z, aIndex + 1, zValues.length - aIndex);

    new_x[aIndex] = normalizing ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    new_y[aIndex] = normalizing ? TLcdLonLatCoord.normalizeLat(aY) : aY;
    new_z[aIndex] = aZ;

    // The fields are replaced only after all arrays are filled, so an exception on a bad index
    // leaves the list unchanged.
    xValues = new_x;
    yValues = new_y;
    zValues = new_z;
  }

  /**
   * Translates this multi point with the specified offsets.
   *
   * @param aDX translation offset in the X-direction.
   * @param aDY translation offset in the Y-direction.
   * @param aDZ translation offset in the Z-direction.
   */
  @Override
  public void translate3D(double aDX, double aDY, double aDZ) {
    // Goes through translate3DPoint so each point is normalized separately, e.g. X 179 + 2 wraps
    // by itself instead of being shifted as a block.
    for (int ix = 0; ix < xValues.length; ix++) {
      translate3DPoint(ix, aDX, aDY, aDZ);
    }
  }

  /**
   * Move a single point in this multi point and modifies its coordinates to
   * <code>aX</code>, <code>aY</code>, and <code>aZ</code>.
   *
   * @param aIndex index of the point that will be moved.
   * @param aX     X value of the new location.
   * @param aY     Y value of the new location.
   * @param aZ     Z value of the new location.
   *
   * @throws ArrayIndexOutOfBoundsException if <code>aIndex</code> is negative or not smaller
   *                                        than <code>getPointCount()</code>.
   */
   @Override
   public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
     xValues[aIndex] = normalizing ? TLcdLonLatCoord.normalizeLon(aX) : aX;
     yValues[aIndex] = normalizing ? TLcdLonLatCoord.normalizeLat(aY) : aY;
     zValues[aIndex] = aZ;
  }

  /**
   * Translate a single point in this multi point with an offset.
   *
   * @param aIndex index of the point that will be translated.
   * @param aDX    translation offset in the X-direction.
   * @param aDY    translation offset in the Y-direction.
   * @param aDZ    translation offset in the Z-direction.
   *
   * @throws ArrayIndexOutOfBoundsException if <code>aIndex</code> is negative or not smaller
   *                                       than <code>getPointCount()</code>.
   */
   @Override
   public void translate3DPoint(int aIndex, double aDX, double aDY, double aDZ) {
    // Normalizes the sum, not the offset, so crossing a coordinate boundary wraps the result.
    xValues[aIndex] = normalizing ? TLcdLonLatCoord.normalizeLon(xValues[aIndex] + aDX) :
        xValues[aIndex] + aDX;
    yValues[aIndex] = normalizing ? TLcdLonLatCoord.normalizeLat(yValues[aIndex] + aDY) :
        yValues[aIndex] + aDY;
    zValues[aIndex] += aDZ;
  }

  /**
   * Insert a point in the multi point and initializes its X and Y value to the given
   * values. Its Z value is 0.
   *
   * @param aIndex index of the new point (<code>aIndex</code> is a zero-based index).
   * @param aX X-coordinate of the point.
   * @param aY Y-coordinate of the point.
   *
   * @throws ArrayIndexOutOfBoundsException if <code>aIndex</code> is negative or larger
   *                                        than <code>getPointCount()</code>of the
   *                                         multi point.
   */
   @Override
   public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0.);
  }

  /**
   * Translate this multi point with the specified offsets.
   *
   * @param aDX translation offset in the X-direction.
   * @param aDY translation offset in the Y-direction.
   */
   @Override
   public void translate2D(double aDX, double aDY) {
    translate3D(aDX, aDY, 0.);
  }

  /**
   * Move a single point in this multi point and modifies its coordinates to
   * <code>aX</code> and <code>aY</code>, keeping its Z value.
   *
   * @param aIndex index of the point that will be moved.
   * @param aX     X value of the new location.
   * @param aY     Y value of the new location.
   *
   * @throws ArrayIndexOutOfBoundsException if <code>aIndex</code> is negative or not smaller
   *                                        than <code>getPointCount()</code>.
   */
  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    // Passes the current Z so a 2D move keeps the point's height.
    move3DPoint(aIndex, aX, aY, zValues[aIndex]);
  }

  /**
   * Translate a single point in this multi point with an offset.
   *
   * @param aIndex index of the point that will be translated.
   * @param aDX    translation offset in the X-direction.
   * @param aDY    translation offset in the Y-direction.
   *
   * @throws ArrayIndexOutOfBoundsException if <code>aIndex</code> is negative or not smaller
   *                                       than <code>getPointCount()</code>.
   */
   @Override
   public void translate2DPoint(int aIndex, double aDX, double aDY) {
    // A zero Z offset leaves Z unchanged.
    translate3DPoint(aIndex, aDX, aDY, 0.);
  }

  /**
   * Removes a point from this multi point.
   * Subsequent points will be shifted one position back.
   *
   * @param aIndex index of the point to remove.
   */
   @Override
   public void removePointAt(int aIndex) {
    // Throws NegativeArraySizeException on an empty list; an out-of-range index fails in arraycopy
    // before the fields change.
    double[] new_x = new double[xValues.length - 1];
    double[] new_y = new double[yValues.length - 1];
    double[] new_z = new double[zValues.length - 1];

    System.arraycopy(xValues, 0, new_x, 0, aIndex);
    System.arraycopy(yValues, 0, new_y, 0, aIndex);
    System.arraycopy(zValues, 0, new_z, 0, aIndex);

    // Shifts the points after aIndex one slot left, over the removed point.
    System.arraycopy(xValues, aIndex + 1, new_x, aIndex, xValues.length - aIndex - 1);
    System.arraycopy(yValues, aIndex + 1, new_y, aIndex, yValues.length - aIndex - 1);
    System.arraycopy(zValues, aIndex + 1, new_z, aIndex, zValues.length - aIndex - 1);

    xValues = new_x;
    yValues = new_y;
    zValues = new_z;
  }

  /**
   * Returns the number of points in this multi point.
   *
   * @return number of points in this multi point.
   */
   @Override
   public int getPointCount() {
    return xValues.length;
  }

  /**
   * Returns a copy of the point with the given index of this multi point.
   *
   * @param aIndex index of the point to return.
   *
   * @return a copy of the point with the given index.
   *
   * @throws ArrayIndexOutOfBoundsException if <code>aIndex</code> is negative or not smaller
   *                                        than <code>getPointCount()</code> of this shape,
   */
  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Returns a new point on each call; changing it does not change this list. Normalized lists
    // return NormalizedPoint so clones and bounds stay geodesic.
    return normalizing ? new NormalizedPoint(xValues[aIndex], yValues[aIndex],
      zValues[aIndex]) :
        new PlainPoint(xValues[aIndex], yValues[aIndex],
       zValues[aIndex]);
  }

  @Override
  public Object clone() {
    try {
      // The arrays are cloned so the copy and the original can be edited independently; the
      // normalizing flag is shared.
      ArrayPointList clone = (ArrayPointList)super.clone();
      clone.xValues = (double[])xValues.clone();
      clone.yValues = (double[])yValues.clone();
      clone.zValues = (double[])zValues.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // Never expected, since this class implements clone itself; wrapped to keep clone free of
      // checked exceptions.
      throw new RuntimeException(e);
    }
  }

}
