package com.luciad.internal.format.vpf.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

public class FloatArrayPointList2D implements ILcd2DEditablePointList {

  private float[] coords;
  private int pointCount;

  /**
   * Creates a new point list.
   *
   * @param aArray the coordinates list with the lons, lats in array then the heights
   */
  public FloatArrayPointList2D(float[] aArray, int aPointCount) {
    // The array is kept by reference, not copied.
    coords = aArray;
    pointCount = aPointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // getPoint reads 2 values per point with height 0, as do the accessors below.
    int offset = aIndex*2;
    return new TLcdLonLatHeightPoint(coords[offset], coords[offset + 1], 0);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Reads the point at a stride of 2, widening the floats to doubles; z is 0.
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

  public double getZ(int i) {
    return 0;
  }

  /**
   * All edit operations throw UnsupportedOperationException.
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
