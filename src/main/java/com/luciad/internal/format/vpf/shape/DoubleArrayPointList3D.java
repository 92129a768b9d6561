/*
 * Presents a flat double array as a read-only list of lon-lat-height points, three values per
 * point. Point i sits at offsets 3i, 3i+1 and 3i+2, so point 2 reads offsets 6, 7 and 8. Every
 * editing method throws UnsupportedOperationException.
 */
package com.luciad.internal.format.vpf.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

public class DoubleArrayPointList3D implements ILcd3DEditablePointList {

  /**
   * This is the caller's array itself, not a copy, so later writes to it show through. It must
   * hold at least 3 * pointCount values.
   */
  private double[] coords;
  /**
   * Given apart from the array length; getPointCount reports this value, not the array length
   * divided by 3.
   */
  private int pointCount;

  /**
   * Creates a new point list.
   *
   * @param aArray the coordinates list with the lons, lats in array then the heights
   */
  public DoubleArrayPointList3D(double[] aArray, int aPointCount) {
    coords = aArray;
    pointCount = aPointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Allocates a new point on every call. An index past the array end throws
    // ArrayIndexOutOfBoundsException.
    int offset = aIndex*3;
    return new TLcdLonLatHeightPoint(coords[offset], coords[offset + 1], coords[offset + 2]);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Moves the caller's point instead of allocating a new one for each call.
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
   * All mutators of both the 2D and the 3D interfaces reject edits, whatever the arguments.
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

  public void insert3DPoint(int index, double x, double y, double z) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void move3DPoint(int index, double x, double y, double z) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate3D(double deltaX, double deltaY, double deltaZ) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate3DPoint(int index, double difX, double difY, double deltaZ) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

}
