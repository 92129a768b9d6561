/*
 * Exposes a flat float array as a list of 3D points, reading point i from the three consecutive
 * values at offset 3*i. getPoint allocates a new point on every call, while getPointSFCT moves a
 * caller-supplied point, so repeated reads need no allocation. Every insert, move, remove and
 * translate method throws UnsupportedOperationException, so the coordinates change only through
 * the array the caller passed in.
 */
package com.luciad.internal.format.vpf.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

/**
 * Read-only point list backed by a flat array of x, y, z float triplets.
 */
public class FloatPointList implements ILcd3DEditablePointList {
  /**
   * Holds the caller's array itself, not a copy. The x, y and z values of each point are
   * interleaved, so point 2 occupies indices 6, 7 and 8.
   */
  private float[] coordinates;
  /**
   * Taken as given rather than derived from the array length; indices are bounded only by the
   * array, through Java's own array check.
   */
  private int pointCount;

  public FloatPointList(float[] aArray, int aPointCount) {
    coordinates = aArray;
    pointCount = aPointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int offset = aIndex * 3;
    return new TLcdXYZFloatPoint(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2]);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Overwrites aPointSFCT in place with move3D, avoiding the allocation that getPoint makes.
   */
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    int offset = aIndex * 3;
    aPointSFCT.move3D(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2]);
  }

  /**
   * The float is widened to double on return; getX(1) reads coordinates[3].
   */
  public double getX(int aIndex) {
    return coordinates[aIndex * 3];
  }

  public double getY(int aIndex) {
    return coordinates[aIndex * 3 + 1];
  }

  public double getZ(int aIndex) {
    return coordinates[aIndex * 3 + 2];
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double deltaZ) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }
}
