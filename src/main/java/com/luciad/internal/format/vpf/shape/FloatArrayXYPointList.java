/*
 * Presents a flat float array as a read-only list of 2D cartesian points, two floats per point. x
 * is at offset 2i and y at 2i+1, so point 5 reads offsets 10 and 11. getPoint wraps the floats in
 * a new TLcdXYFloatPoint, and the other getters widen them to double. Edit methods throw
 * UnsupportedOperationException.
 */
package com.luciad.internal.format.vpf.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class FloatArrayXYPointList implements ILcd2DEditablePointList {

  /**
   * This is the caller's array, not a copy. It needs at least 2 * pointCount floats.
   */
  private float[] coords;
  /**
   * getPointCount reports this value, not half the array length.
   */
  private int pointCount;

  /**
   * Creates a new point list.
   *
   * @param aArray the coordinates list
   */
  public FloatArrayXYPointList(float[] aArray, int aPointCount) {
    coords = aArray;
    pointCount = aPointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int offset = aIndex*2;
    return new TLcdXYFloatPoint(coords[offset], coords[offset + 1]);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Moves the caller's point to the x, y pair; z is 0.
   */
  public void getPointSFCT(int i, ILcd3DEditablePoint aPointSFCT) {
    int offset = i*2;

    aPointSFCT.move3D(coords[offset], coords[offset + 1], 0);
  }

  public double getX(int i) {
    return coords[i*2];
  }

  public double getY(int i) {
    return coords[i*2 + 1];
  }

  /**
   * No z is stored, so every point has z equal to 0.
   */
  public double getZ(int i) {
    return 0;
  }

  public void insert2DPoint(int index, double x, double y) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void move2DPoint(int index, double x, double y) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void removePointAt(int i) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate2D(double deltaX, double deltaY){
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate2DPoint(int index, double difX, double difY) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

}
