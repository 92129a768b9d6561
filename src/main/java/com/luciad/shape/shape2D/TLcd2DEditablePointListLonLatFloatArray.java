package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdLonLatCoord;

/**
 * ILcd2DPointList implementation (using float arrays to store internal data) with the following characteristics:
 * <ul>
 * <li>The points are ILcdPoint instances.</li>
 * <li>The points are of the type TLcdLonLatFloatPoint.</li>
 * </ul>
 *
 * @see com.luciad.shape.shape2D.ILcd2DEditablePointList
 * @see com.luciad.shape.shape2D.TLcd2DEditablePointListXYFloatArray
 */
public class TLcd2DEditablePointListLonLatFloatArray implements ILcd2DEditablePointList, ILcdCloneable {

  static final long serialVersionUID = 2408352191596256631L;

  /**
   * Interleaved lon/lat pairs: point i is at indices 2i and 2i+1, so the length is always even
   * after any edit made here.
   */
  private float[] coordinates;

  /**
   * Creates a new point-list with 0 points.
   */
  public TLcd2DEditablePointListLonLatFloatArray() {
    coordinates = new float[0];
  }

  /**
   * Creates a new point-list with points with the specified coordinates.
   *
   * @param aPoints     The coordinates of the points. A value pair (lon, lat) defines a single point.
   * @param aDeepCopy   When true, the array containing coordinates will be copied.
   *                    When false, the array will be used as internal array.
   */
  public TLcd2DEditablePointListLonLatFloatArray(float[] aPoints, boolean aDeepCopy) {
    // Without a deep copy the caller's array is the internal array, and writes through either side
    // are seen by the other.
    coordinates = aPoints;
    if (aDeepCopy) {
      coordinates = aPoints.clone();
    }
  }

  /**
   * Creates a new point-list using the coordinates of another point-list.
   *
   * @param a2DEditablePointListLonLatFloatArray The point-list whose internal coordinates to copy.
   * @param aDeepCopy   When true, the array containing coordinates will be copied.
   *                    When false, the coordinates will be shared.
   */
  public TLcd2DEditablePointListLonLatFloatArray(TLcd2DEditablePointListLonLatFloatArray a2DEditablePointListLonLatFloatArray,
                                                 boolean aDeepCopy) {
    // Reads the other list's array directly, so with aDeepCopy false both lists share storage
    // until one of them inserts or removes.
    this(a2DEditablePointListLonLatFloatArray.coordinates, aDeepCopy);
  }

  public final int getPointCount() {
    // An odd trailing value is ignored; a 5-element array gives 2 points.
    return coordinates.length >> 1;
  }

  public final ILcdPoint getPoint(int aIndex) {
    // No bounds check beyond the array access itself, so an index past the end fails with
    // ArrayIndexOutOfBoundsException.
    int offset = aIndex << 1;
    return new TLcdLonLatFloatPoint(coordinates[offset], coordinates[offset + 1]);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, aDeltaX, aDeltaY);
    }
  }

  public void move2DPoint(int aIndex,
                          double aX, double aY) {
    int offset = aIndex << 1;
    // Unlike translate2DPoint, this writes the values as given, with no normalization, narrowing
    // them to float.
    coordinates[offset] = (float) aX;
    coordinates[offset + 1] = (float) aY;
  }

  public void translate2DPoint(int aIndex,
                               double aDeltaX, double aDeltaY) {
    int offset = aIndex << 1;
    // Each coordinate is normalized after adding the delta, so longitude wraps and latitude is
    // clamped or folded by TLcdLonLatCoord instead of growing unbounded.
    coordinates[offset] = (float) TLcdLonLatCoord.normalizeLon(coordinates[offset] + aDeltaX);
    coordinates[offset + 1] = (float) TLcdLonLatCoord.normalizeLat(coordinates[offset + 1] + aDeltaY);
  }

  public void insert2DPoint(int aIndex, ILcd2DEditablePoint a2DEditablePoint) {
    insert2DPoint(aIndex, a2DEditablePoint.getX(), a2DEditablePoint.getY());
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {

    // aIndex equal to the point count is allowed and appends at the end.
    if (aIndex < 0 || aIndex > getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    float[] new_points;
    if (getPointCount() > 0) {
      new_points = new float[(getPointCount() + 1) << 1];
      int offset = aIndex << 1;
      System.arraycopy(coordinates, 0, new_points, 0, offset);
      // Shifts the tail two floats right. With 3 points and aIndex 1: copies 2 floats first, then
      // 4 floats from offset 2 to offset 4.
      System.arraycopy(coordinates, offset, new_points, offset + 2, (getPointCount() - aIndex) << 1);
      new_points[offset] = (float) aX;
      new_points[offset + 1] = (float) aY;
    } else {
      new_points = new float[2];
      new_points[0] = (float) aX;
      new_points[1] = (float) aY;
    }
    coordinates = new_points;
  }

  public void removePointAt(int aIndex) {
    // An index equal to the point count is rejected here, unlike insertion.
    if (getPointCount() == 0 || aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    float[] new_points = new float[(getPointCount() - 1) << 1];
    int offset = aIndex << 1;
    System.arraycopy(coordinates, 0, new_points, 0, offset);
    // Closes the gap by copying the tail two floats left. With 3 points and aIndex 1: 2 floats
    // from offset 4 to offset 2.
    System.arraycopy(coordinates, offset + 2, new_points, offset, (getPointCount() - aIndex - 1) << 1);
    // Insert and remove always build a new array, which ends any sharing set up by a shallow-copy
    // constructor.
    coordinates = new_points;
  }

  /**
   * Compares point by point through getPoint, so lists of other implementation types can compare
   * equal.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ILcd2DEditablePointList)) {
      return false;
    } else {
      ILcd2DEditablePointList other = (ILcd2DEditablePointList) obj;
      if (getPointCount() != other.getPointCount()) {
        return false;
      }
      for (int index = 0; index < getPointCount(); index++) {
        if (!getPoint(index).equals(other.getPoint(index))) {
          return false;
        }
      }
    }
    return true;
  }

  public Object clone() {
    try {
      TLcd2DEditablePointListLonLatFloatArray clone = (TLcd2DEditablePointListLonLatFloatArray) super.clone();
      // Gives the clone its own array, so edits to one list do not reach the other.
      clone.coordinates = coordinates.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("cloning is not supported for this object.", e);
    }
  }
}
