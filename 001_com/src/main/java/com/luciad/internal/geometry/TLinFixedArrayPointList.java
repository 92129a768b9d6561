/*
 * Point list that hands out points from a caller-supplied array instead of allocating them, so the
 * same point objects can be reused.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class TLinFixedArrayPointList implements ILinPointList {

  private ILcd2DEditablePoint[] pointArray;
  private int pointIndex = 0;

  /**
   * Call this before createAndAddPoint; it also resets the count to zero, and adding past the
   * array's end throws ArrayIndexOutOfBoundsException.
   */
  public void setPointArray(ILcd2DEditablePoint[] aPointArray) {
    this.pointArray = aPointArray;
    pointIndex = 0;
  }

  @Override
  public ILcd2DEditablePoint createAndAddPoint() {
    return pointArray[pointIndex++];
  }

  @Override
  public int getPointCount() {
    return pointIndex;
  }

  @Override
  public ILcd2DEditablePoint getPoint(int aIndex) {
    // Only points already handed out are readable, even when the array holds more.
    if (aIndex >= 0 && aIndex < pointIndex) {
      return pointArray[aIndex];
    }
    throw new IndexOutOfBoundsException();
  }
}
