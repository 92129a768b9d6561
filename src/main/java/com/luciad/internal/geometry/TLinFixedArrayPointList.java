package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This ILinPointList implementation makes use of a predefined array of points. This
 * object looses ownership of the points. The point array cannot be changed with
 * createAndAddPoint().
 */
public class TLinFixedArrayPointList implements ILinPointList {

  private int pointCount = 0;
  private ILcd2DEditablePoint pointArray[];

  public TLinFixedArrayPointList() {
  }

  public TLinFixedArrayPointList(ILcd2DEditablePoint[] aPointArray) {
    pointArray = aPointArray;
  }

  /**
   * Resets the count, so the points in the new array are handed out again from index 0.
   */
  public void setPointArray(ILcd2DEditablePoint[] aPointArray) {
    pointArray = aPointArray;
    pointCount = 0;
  }

  @Override
  public ILcd2DEditablePoint createAndAddPoint() {
    // Hands out the next point already in the array and creates nothing; when the array is full,
    // this throws ArrayIndexOutOfBoundsException.
    return pointArray[pointCount++];
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  @Override
  public ILcd2DEditablePoint getPoint(int aIndex) {
    if (aIndex < 0 || aIndex >= pointCount)
      throw new IndexOutOfBoundsException();
    return pointArray[aIndex];
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcd2DEditablePoint[] getPointArray() {
    // Returns the backing array itself, including slots past the point count.
    return pointArray;
  }

}
