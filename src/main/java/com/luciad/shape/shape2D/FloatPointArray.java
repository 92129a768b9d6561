package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

/**
 * <p>Implementation of {@code MutablePointSequence2D} using float values.
 * <p>The {@code FloatPointArray} implementation uses single-precision
 * float coordinates. It is optimized for memory.
 * <p>It is implemented using one float array so the memory consumption
 * is (almost!) exactly <b>8 bytes per point</b>.
 */
public class FloatPointArray implements MutablePointSequence2D, Buffer3 {

  static final long serialVersionUID = -8670904456499400117L;

  /**
   * Holds x and y of each point in turn, so point i sits at indices 2i and 2i+1.
   */
  private float[] coordinates; // x1, y1, x2, y2, ...

  /**
   * Creates an empty FloatPointArray.
   */
  public FloatPointArray() {
    this.coordinates = new float[0];
  }

  /**
   * Creates a new FloatPointArray using the given {@code coordinates} array.
   * @param coordinates the array of single-precision coordinates: x1, y1, x2, y2,...
   * @param copyPoints  {@code True}  creates a copy of the given points,
   *                    {@code False} wraps the supplied array (stores only a reference!)
   */
  public FloatPointArray(float[] coordinates, boolean copyPoints) {
    // With copyPoints false the array stays shared with the caller until the first insert or
    // remove replaces it.
    this.coordinates = coordinates;

    if (copyPoints) {
      this.coordinates = coordinates.clone();
    }
  }

  /**
   * Creates a new FloatPointArray from the given FloatPointArray.
   * @param other the float point array to copy points from
   * @param copyPoints {@code true} creates a copy of the coordinate array,
   *                    {@code false} the coordinate array is shared
   */
  public FloatPointArray(FloatPointArray other, boolean copyPoints) {
    this(other.coordinates, copyPoints);
  }

  public final int getPointCount() {
    // An odd trailing coordinate is ignored: a length of 5 gives 2 points.
    return coordinates.length >> 1;
  }

  public final ILcdPoint getPoint(int pointIndex) {
    // Indices are not checked here; a bad index fails with ArrayIndexOutOfBoundsException.
    int coordIndex = pointIndex << 1;

    return new FloatPoint2D(coordinates[coordIndex], coordinates[coordIndex + 1]);
  }

  /**
   * Translates all the points in this {@code FloatPointArray}.
   * @param dx   delta X
   * @param dy   delta Y
   */
  public void translate2D(double dx, double dy) {
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, dx, dy);
    }
  }

  public void move2DPoint(int pointIndex, double x, double y) {
    int coordIndex = pointIndex << 1;
    // The cast to float drops precision, so a later read can differ slightly from the double
    // passed in.
    coordinates[coordIndex] = (float) x;
    coordinates[coordIndex + 1] = (float) y;
  }

  public void translate2DPoint(int pointIndex, double dx, double dy) {
    int coordIndex = pointIndex << 1;
    // Unlike FloatPointList, the result is not normalized; the compound assignment adds in double
    // and narrows back to float.
    coordinates[coordIndex] += dx;
    coordinates[coordIndex + 1] += dy;
  }

  public void insert2DPoint(int pointIndex, ILcd2DEditablePoint point) {
    insert2DPoint(pointIndex, point.getX(), point.getY());
  }

  public void insert2DPoint(int pointIndex, double x, double y) {
    if (pointIndex < 0 || pointIndex > getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + pointIndex + " out of bounds.");
    }

    float[] newCoordinates;
    if (getPointCount() > 0) {
      // Every insert allocates a new array one point longer, so building n points this way costs
      // O(n squared) copying.
      newCoordinates = new float[(getPointCount() + 1) << 1];

      int coordIndex = pointIndex << 1;
      System.arraycopy(coordinates, 0, newCoordinates, 0, coordIndex);
      // Example: with 3 points and pointIndex 1, coordinates 2..5 move to 4..7 and the new point
      // fills 2..3.
      System.arraycopy(coordinates, coordIndex, newCoordinates, coordIndex + 2, (getPointCount() - pointIndex) << 1);
      newCoordinates[coordIndex] = (float) x;
      newCoordinates[coordIndex + 1] = (float) y;
    } else {
      newCoordinates = new float[2];
      newCoordinates[0] = (float) x;
      newCoordinates[1] = (float) y;
    }

    this.coordinates = newCoordinates;
  }

  public void removePointAt(int pointIndex) {
    if (getPointCount() == 0 || pointIndex < 0 || pointIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + pointIndex + " out of bounds.");
    }

    float[] newCoordinates = new float[(getPointCount() - 1) << 1];

    int coordIndex = pointIndex << 1;
    System.arraycopy(coordinates, 0, newCoordinates, 0, coordIndex);
    // Example: with 3 points and pointIndex 1, coordinates 4..5 move down to 2..3.
    System.arraycopy(coordinates, coordIndex + 2, newCoordinates, coordIndex, (getPointCount() - pointIndex - 1) << 1);
    this.coordinates = newCoordinates;
  }

  public boolean equals(Object o) {
    // Any MutablePointSequence2D with equal points compares equal, whatever its class.
    if (!(o instanceof MutablePointSequence2D)) {
      return false;
    }

    MutablePointSequence2D other = (MutablePointSequence2D) o;

    if (getPointCount() != other.getPointCount()) {
      return false;
    }
    for (int i = 0; i < getPointCount(); i++) {
      if (!getPoint(i).equals(other.getPoint(i))) {
        return false;
      }
    }
    return true;
  }

  public int hashCode() {
    int result = getPointCount();
    for (int i = 0; i < getPointCount() << 1; i++) {
      // Adding 0.0f maps -0.0f to 0.0f so both zeros hash alike.
      result = 31 * result + Float.floatToIntBits(coordinates[i] + 0.0f);
    }
    return result;
  }

  public Object clone() {
    try {
      FloatPointArray result = (FloatPointArray) super.clone();
      // The array is copied so the clone never shares coordinates with the original.
      result.coordinates = coordinates.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

}
