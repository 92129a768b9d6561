/*
 * A list of 4D points stored flat in one primitive double list, with point i in slots 4i to 4i+3
 * as x, y, z, w. Reads build new Point4d or Vector4d objects from those slots, so editing a
 * returned point leaves the list unchanged.
 */
package com.luciad.internal.bim.mesh;

import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.AbstractList;

import org.hiranabe.vecmath.Point4d;
import org.hiranabe.vecmath.Tuple4d;

/**
 * A List of 4D points (x,y,z,w), backed by a primitive double list.
 */
public class PointList4D extends AbstractList {

  public final static int DIMENSION = 4;
  TLcdDoubleArrayList coords;

  /**
   * The default has room for 40 points, which is 160 doubles.
   */
  public PointList4D() {
    this(40);
  }

  public PointList4D(int capacity) {
    coords = new TLcdDoubleArrayList(DIMENSION * capacity);
  }

  public boolean addPoint(org.hiranabe.vecmath.Point4d point) {
    return addXYZW(point.x, point.y, point.z, point.w);
  }

  public boolean addXYZW(double x, double y, double z, double w) {
    coords.add(x);
    coords.add(y);
    coords.add(z);
    coords.add(w);

    return true;
  }

  public org.hiranabe.vecmath.Point4d removePoint(int index) {
    final org.hiranabe.vecmath.Point4d p = getPoint(index);
    // Removes from the highest slot down so the lower slots keep their positions; for index 2 it
    // removes slots 11, 10, 9 and 8.
    for (int i = DIMENSION - 1; i >= 0; i--) {
      final int dim = index * DIMENSION + i;
      coords.removeDouble(dim);
    }
    return p;
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof Tuple4d) {
      org.hiranabe.vecmath.Tuple4d point = (Tuple4d) o;
      return contains(point.x, point.y, point.z, point.w);
    } else {
      return false;
    }
  }

  /**
   * @return true iff this array contains the given values
   */
  public boolean contains(double x, double y, double z, double w) {
    // A linear scan using exact == on all four values, so NaN never matches and -0.0 equals 0.0.
    for (int i = 0; i < size(); i++) {
      if (getX(i) == x && getY(i) == y && getZ(i) == z && getW(i) == w) {
        return true;
      }
    }
    return false;
  }

  public Point4d getPoint(int index) {
    return createPoint(index);
  }

  public org.hiranabe.vecmath.Point4d createPoint(int index) {
    return new org.hiranabe.vecmath.Point4d(getX(index), getY(index), getZ(index), getW(index));
  }

  public org.hiranabe.vecmath.Vector4d createVector(int index) {
    return new org.hiranabe.vecmath.Vector4d(getX(index), getY(index), getZ(index), getW(index));
  }

  public double getX(int index) {
    return coords.get(DIMENSION * index);
  }

  public double getY(int index) {
    return coords.get(DIMENSION * index + 1);
  }

  public double getZ(int index) {
    return coords.get(DIMENSION * index + 2);
  }

  public double getW(int index) {
    return coords.get(DIMENSION * index + 3);
  }

  @Override
  public int size() {
    // Insertions here add four doubles at a time, so this division comes out even.
    return coords.size() / DIMENSION;
  }

  public void trimToSize() {
    coords.trimToSize();
  }

  @Override
  public String toString() {
    // Every point is followed by '!', and the last '!' is then deleted, giving
    // {(1.0,2.0,3.0,4.0)!(5.0,6.0,7.0,8.0)}, or {} when the list is empty.
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < size(); i++) {
      sb.append("(" + getX(i) + "," + getY(i) + "," + getZ(i) + "," + getW(i) + ")!");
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
    // Any object other than a Point4d fails with ClassCastException.
    return addPoint((org.hiranabe.vecmath.Point4d) o);
  }
}
