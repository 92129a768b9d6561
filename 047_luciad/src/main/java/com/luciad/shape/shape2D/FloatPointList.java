package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

/**
 * <p>Implementation of {@code MutablePointSequence2D} using float values.
 * <p>The {@code FloatPointList} implementation uses single-precision
 * float coordinates. It is optimized for memory.
 * <p>It is implemented using one float array so the memory consumption
 * is (almost!) exactly <b>8 bytes per point</b>.
 * <p>Translated coordinates are normalized.
 */
public class FloatPointList implements MutablePointSequence2D, Buffer3 {

  static final long serialVersionUID = 2408352191596256631L;

  /**
   * Holds x and y of each point in turn, so point i sits at indices 2i and 2i+1; the length is
   * always even unless an odd-length array is wrapped.
   */
  private float[] coordinates; // x1, y1, x2, y2, ...

  /**
   * Creates an empty {@code FloatPointList}.
   */
  public FloatPointList() {
    this.coordinates = new float[0];
  }

  /**
   * Creates a new {@code FloatPointList} using the given {@code coordinates} array.
   * @param coordinates the array of single-precision coordinates: x1, y1, x2, y2,...
   * @param copyPoints  {@code True}  creates a copy of the given points,
   *                    {@code False} wraps the supplied array (stores only a reference!)
   */
  public FloatPointList(float[] coordinates, boolean copyPoints) {
    // With copyPoints false the list shares the caller's array until the first insert or remove,
    // which replaces it with a new array.
    this.coordinates = coordinates;

    if (copyPoints) {
      this.coordinates = coordinates.clone();
    }
  }

  /**
   * Creates a new FloatPointList from the given FloatPointList.
   * @param other the float point list to copy points from
   * @param copyPoints {@code true} creates a copy of the coordinate array,
   *                    {@code false} the coordinate array is shared
   */
  public FloatPointList(FloatPointList other, boolean copyPoints) {
    this(other.coordinates, copyPoints);
  }

  public final int getPointCount() {
    // An odd trailing coordinate is ignored: a length of 5 gives 2 points.
    return coordinates.length >> 1;
  }

  public final ILcdPoint getPoint(int pointIndex) {
    // Point 3 starts at coordinate index 6. Negative or too large indices are not checked here and
    // fail with ArrayIndexOutOfBoundsException.
    int coordIndex = pointIndex << 1;

    return new Point2D2(coordinates[coordIndex], coordinates[coordIndex + 1]);
  }

  /**
   * Translates all the points in this {@code FloatPointList}.
   * @param dx   delta X
   * @param dy   delta Y
   */
  public void translate2D(double dx, double dy) {
    // Each point is normalized on its own, so a shift can wrap some points across the
    // normalization range and leave others in place.
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, dx, dy);
    }
  }

  public void move2DPoint(int pointIndex, double x, double y) {
    int coordIndex = pointIndex << 1;
    // The cast to float drops precision, so a later read can differ slightly from the double that
    // was passed in.
    coordinates[coordIndex] = (float) x;
    coordinates[coordIndex + 1] = (float) y;
  }

  public void translate2DPoint(int pointIndex, double dx, double dy) {
    int coordIndex = pointIndex << 1;
    // The sum is computed in double and normalized before it is narrowed back to float.
    coordinates[coordIndex] = (float) com.luciad.util.CoordinateUtil.normalizeX(coordinates[coordIndex] + dx);
    coordinates[coordIndex + 1] = (float) com.luciad.util.CoordinateUtil.normalizeY(coordinates[coordIndex + 1] + dy);
  }

  public void insert2DPoint(int pointIndex, ILcd2DEditablePoint point) {
    insert2DPoint(pointIndex, point.getX(), point.getY());
  }

  public void insert2DPoint(int pointIndex, double x, double y) {
    // pointIndex may equal the point count, which appends the point at the end.
    if (pointIndex < 0 || pointIndex > getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + pointIndex + " out of bounds.");
    }

    float[] newCoordinates;
    if (getPointCount() > 0) {
      // Every insert allocates a new array one point longer, so building a list of n points this
      // way costs O(n squared) copying.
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
    // The count check is already covered by the range check, since no index passes it on an empty
    // list.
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
    // Any MutablePointSequence2D with equal points compares equal, whatever its class, and
    // hashCode is derived from the point coordinates.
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
      FloatPointList result = (FloatPointList) super.clone();
      // The array is copied so the clone and the original never share coordinates.
      result.coordinates = coordinates.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("cloning is not supported for this object.", e);
    }
  }
}
