package com.luciad.internal.util.contour;

/**
 * Simple class to store vertices.
 */
public class PointList {

  private double[] xs;
  private double[] ys;
  private int capacity;
  private int size;
  private double lastX;
  private double lastY;
  private double previousX;
  private double previousY;

  /**
   * Creates a point list which will be able to hold the given number of points
   * without having to resize the internal buffer.
   * @param aCapacity the initial capacity of the buffer
   */
  public PointList(int aCapacity) {
    // reset() runs before allocate(), so the duplicate-detection state starts at negative infinity
    // for every list.
    capacity = aCapacity;
    reset();
    allocate();
  }

  /**
   * Reset this point list, making it empty.
   */
  public void reset() {
    size = 0;
    lastX = Double.NEGATIVE_INFINITY;
    lastY = Double.NEGATIVE_INFINITY;
    previousX = Double.NEGATIVE_INFINITY;
    previousY = Double.NEGATIVE_INFINITY;
  }

  /**
   * X-ordinates of the points in this list. Only the elements with an index less
   * than {@link #getSize()} are relevant.
   * @return the x-ordinates
   */
  public double[] getXs() {
    return xs;
  }

  /**
   * Y-ordinates of the points in this list. Only the elements with an index less
   * than {@link #getSize()} are relevant.
   * @return the y-ordinates
   */
  public double[] getYs() {
    return ys;
  }

  /**
   * Returns the number of points that can be stored without requiring
   * the internal buffer to be resized.
   * @return the current capacity
   */
  public int getCapacity() {
    return capacity;
  }

  /**
   * Returns the current number of points in this list.
   * @return the current number of points
   */
  public int getSize() {
    return size;
  }

  private void allocate() {
    xs = new double[capacity];
    ys = new double[capacity];
  }

  /**
   * Add the given point to this list.
   * @param aX the x-ordinate
   * @param aY the y-ordinate
   */
  public void addPoint(double aX, double aY) {
    // NaN coordinates are rejected, because they mean a crossing was computed from a sample
    // outside the grid.
    if (Double.isNaN(aX) || Double.isNaN(aY)) {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
    if (lastX != aX || lastY != aY) {
      // When three points in a row share an x or a y value, the middle point is replaced rather
      // than a new point added, so straight runs stay at two points.
      if (size > 1 && ((lastX == aX && previousX == aX) || (lastY == aY && previousY == aY))) {
        xs[size - 1] = aX;
        ys[size - 1] = aY;
        lastX = aX;
        lastY = aY;
      } else {
        if (size >= capacity) {
          int oldCapacity = capacity;
          // Grows the capacity by 1.5 times, for example from 5000 to 7500. This needs a capacity
          // of at least 2 to grow.
          capacity = (int) (capacity * 1.5);
          double[] newXs = new double[capacity];
          System.arraycopy(xs, 0, newXs, 0, oldCapacity);
          xs = newXs;
          double[] newYs = new double[capacity];
          System.arraycopy(ys, 0, newYs, 0, oldCapacity);
          ys = newYs;
        }
        xs[size] = aX;
        ys[size] = aY;
        previousX = lastX;
        previousY = lastY;
        lastX = aX;
        lastY = aY;
        size++;
      }
    }
  }
}
