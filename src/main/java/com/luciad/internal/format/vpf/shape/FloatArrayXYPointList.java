package com.luciad.internal.format.vpf.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Read-only list of x, y points backed by a flat float array.
 */
public class FloatArrayXYPointList implements ILcd2DEditablePointList {

  private float[] coords;
  private int pointCount;

  /**
   * Creates a new point list.
   *
   * @param aArray the coordinates list
   */
  public FloatArrayXYPointList(float[] aArray, int aPointCount) {
    // The array is kept by reference, not copied.
    coords = aArray;
    pointCount = aPointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // getPoint reads a stride of 2, while the other accessors read a stride of 3. For index 1 that
    // is offset 2 here against offset 3 below.
    int offset = aIndex*2;
    return new TLcdXYFloatPoint(coords[offset], coords[offset + 1]);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Reads three floats per point, widened to double.
   */
  public void getPointSFCT(int i, ILcd3DEditablePoint aPointSFCT) {
    int offset = i*3;

    aPointSFCT.move3D(coords[offset], coords[offset + 1], coords[offset + 2]);
  }

  public double getX(int i) {
    return coords[i*3];
  }

  public double getY(int i) {
    return coords[i*3 + 1];
  }

  public double getZ(int i) {
    return coords[i*3 + 2];
  }

  /**
   * All mutators throw UnsupportedOperationException.
   */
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
