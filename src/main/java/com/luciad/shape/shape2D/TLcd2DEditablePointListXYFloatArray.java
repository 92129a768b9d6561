package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCloneable;

/**
 * ILcd2DPointList implementation (using float arrays to store internal data) with the following characteristics:
 * <ul>
 * <li>The points are ILcdPoint instances.</li>
 * <li>The points are of the type TLcdXYFloatPoint.</li>
 * </ul>
 *
 * @see com.luciad.shape.shape2D.ILcd2DEditablePointList
 * @see com.luciad.shape.shape2D.TLcd2DEditablePointListLonLatFloatArray
 */
public class TLcd2DEditablePointListXYFloatArray implements ILcd2DEditablePointList, ILcdCloneable {

  static final long serialVersionUID = -8670904456499400117L;

  /**
   * Interleaved x/y pairs: point i is at indices 2i and 2i+1.
   */
  private float[] coordinates;

  /**
   * Creates a new point-list with 0 points.
   */
  public TLcd2DEditablePointListXYFloatArray() {
    coordinates = new float[0];
  }

  /**
   * Creates a new point-list with points with the specified coordinates.
   *
   * @param aPoints     The coordinates of the points. A value pair (x, y) defines a single point.
   * @param aDeepCopy   When true, the array containing coordinates will be copied.
   *                    When false, the array will be used as internal array.
   */
  public TLcd2DEditablePointListXYFloatArray(float[] aPoints, boolean aDeepCopy) {
    // Without a deep copy the caller's array is the internal array and stays shared with the
    // caller.
    coordinates = aPoints;
    if (aDeepCopy) {
      coordinates = aPoints.clone();
    }
  }

  /**
   * Creates a new point-list using the coordinates of another point-list.
   *
   * @param a2DEditablePointListXYFloatArray The point-list whose internal coordinates to copy.
   * @param aDeepCopy   When true, the array containing coordinates will be copied.
   *                    When false, the coordinates will be shared.
   */
  public TLcd2DEditablePointListXYFloatArray(TLcd2DEditablePointListXYFloatArray a2DEditablePointListXYFloatArray,
                                             boolean aDeepCopy) {
    // With aDeepCopy false both lists share storage until one inserts or removes, since those
    // calls swap in a new array.
    this(a2DEditablePointListXYFloatArray.coordinates, aDeepCopy);
  }


  public final int getPointCount() {
    // An odd trailing value is ignored.
    return coordinates.length >> 1;
  }

  public final ILcdPoint getPoint(int aIndex) {
    int offset = aIndex << 1;
    return new TLcdXYFloatPoint(coordinates[offset], coordinates[offset + 1]);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, aDeltaX, aDeltaY);
    }
  }

  public void move2DPoint(int aIndex,
                          double aX, double aY) {
    int offset = aIndex << 1;
    coordinates[offset] = (float) aX;
    coordinates[offset + 1] = (float) aY;
  }

  public void translate2DPoint(int aIndex,
                               double aDeltaX, double aDeltaY) {
    int offset = aIndex << 1;
    // Plain addition with no normalization; the compound assignment narrows the double sum back to
    // float.
    coordinates[offset] += aDeltaX;
    coordinates[offset + 1] += aDeltaY;
  }

  public void insert2DPoint(int aIndex, ILcd2DEditablePoint a2DEditablePoint) {
    insert2DPoint(aIndex, a2DEditablePoint.getX(), a2DEditablePoint.getY());
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {

    // aIndex equal to the point count appends.
    if (aIndex < 0 || aIndex > getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    float[] new_points;
    if (getPointCount() > 0) {
      new_points = new float[(getPointCount() + 1) << 1];
      int offset = aIndex << 1;
      System.arraycopy(coordinates, 0, new_points, 0, offset);
      // Shifts the tail two floats right to open room for the new pair.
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
    // Rejects an empty list and an index equal to the count.
    if (getPointCount() == 0 || aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    float[] new_points = new float[(getPointCount() - 1) << 1];
    int offset = aIndex << 1;
    System.arraycopy(coordinates, 0, new_points, 0, offset);
    // Shifts the tail two floats left over the removed pair.
    System.arraycopy(coordinates, offset + 2, new_points, offset, (getPointCount() - aIndex - 1) << 1);
    coordinates = new_points;
  }

  /**
   * Point-wise comparison, so any ILcd2DEditablePointList with equal points in the same order
   * compares equal.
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
      TLcd2DEditablePointListXYFloatArray clone = (TLcd2DEditablePointListXYFloatArray) super.clone();
      // Gives the clone its own array so later edits stay separate.
      clone.coordinates = coordinates.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }
}
