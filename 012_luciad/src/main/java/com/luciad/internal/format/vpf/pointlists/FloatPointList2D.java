/*
 * Read-only 2D point list over a flat float array x0, y0, x1, y1, …, with point i at indices 2i
 * and 2i+1. getPoint builds a new point from the two floats, while getPointSFCT and getZ give z as
 * 0.0. The array is stored as passed, not copied, so later writes show through, and every edit
 * method throws UnsupportedOperationException.
 */
package com.luciad.internal.format.vpf.pointlists;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.aC;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class FloatPointList2D implements ILcd2DEditablePointList {
  private float[] coords;
  /**
   * This is the number of points, not floats, and must be at most coords.length / 2, since it is
   * never checked.
   */
  private int pointCount;

  public FloatPointList2D(float[] coords, int count) {
    this.coords = coords;
    this.pointCount = count;
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    int index = i * 2;
    // For i = 4 the point is built from coords[8] and coords[9].
    return new aC(coords[index], coords[index + 1]);
  }

  @Override
  public int getPointCount() {
    return pointCount; 
  }

  public void getPointSFCT(int index, x point) {
    index *= 2;
    // z is passed as 0.0 because the array stores only two values per point.
    point.move3D(coords[index], coords[index + 1], 0.0);
  }

  public double getX(int i) {
    return coords[i * 2];
  }

  public double getY(int i) {
    return coords[i * 2 + 1];
  }

  public double getZ(int i) {
    return 0.0;
  }

  public void insert2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void move2DPoint(int index, double px, double py) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void removePointAt(int pointIndex) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate2D(double x, double y) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate2DPoint(int index, double dx, double dy) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }
}
