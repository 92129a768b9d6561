package com.luciad.internal.bim.mesh;

import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.AbstractList;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Tuple2d;

/**
 * A List of 2D points (x,y), backed by a primitive double list.
 * ListElements, the Point2d, consists of two familiar double values x and y.
 */
public class PointList2D extends AbstractList {

  public final static int DIMENSION = 2;
  TLcdDoubleArrayList coords;

  public PointList2D() {
    this(20);
  }

  /**
   * Capacity counts points. The default of 20 points reserves 40 doubles.
   */
  public PointList2D(int capacity) {
    coords = new TLcdDoubleArrayList(DIMENSION * capacity);
  }

  public boolean addPoint(Point2d point) {
    return addXY(point.x, point.y);
  }

  public boolean addXY(double x, double y) {
    coords.add(x);
    coords.add(y);
    return true;
  }

  public Point2d removePoint(int index) {
    final Point2d p = getPoint(index);
    // The y value is removed before x, so the position of x stays valid while deleting.
    for (int i = DIMENSION - 1; i >= 0; i--) {
      final int dim = index * DIMENSION + i;
      coords.removeDouble(dim);
    }
    return p;
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof Tuple2d) {
      Tuple2d p = (Tuple2d) o;
      return contains(p.x, p.y);
    } else {
      return false;
    }
  }

  /**
   * @return true iff this array contains the given x and y coordinates
   */
  public boolean contains(double px, double py) {
    // Uses exact equality with no tolerance, so a NaN coordinate never matches.
    for (int i = 0; i < size(); i++) {
      if (getX(i) == px && getY(i) == py) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param index the index of the 2D point
   * @return a new 2D point with copies of the coordinates.
   */
  public Point2d getPoint(int index) {
    return createPoint(index);
  }

  /**
   * @param index the index of the 2D point
   * @return a new 2D point with copies of the coordinates itself.
   * Note: future changes to the coordinates will NOT be reflected in the buffer.
   */
  public Point2d createPoint(int index) {
    return new Point2d(getX(index), getY(index));
  }

  public double getX(int index) {
    return coords.get(DIMENSION * index + 0);
  }

  public double getY(int index) {
    return coords.get(DIMENSION * index + 1);
  }

  @Override
  public int size() {
    return coords.size() / DIMENSION;
  }

  public void trimToSize() {
    coords.trimToSize();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < size(); i++) {
      sb.append("(" + getX(i) + "," + getY(i) + ")!");
    }
    int lastSeparator = sb.lastIndexOf("!");
    if (lastSeparator >= 0) {
      sb.deleteCharAt(lastSeparator);
    }
    sb.append("}");
    return sb.toString();
  }

  @Override
  public Object remove(int i) {
    return removePoint(i);
  }

  @Override
  public Object get(int i) {
    return getPoint(i);
  }

  @Override
  public boolean add(Object o) {
    return addPoint((Point2d) o);
  }
}
