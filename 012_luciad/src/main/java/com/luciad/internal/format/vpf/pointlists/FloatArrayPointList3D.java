/*
 * Read-only 3D point list over a flat float array x0, y0, z0, x1, y1, z1, …, with point i at
 * indices 3i to 3i+2. Each value is widened from float to double on the way out, which loses
 * nothing. getPoint builds a new point, getPointSFCT hands the values to the given object's
 * move3D, and the per-axis getters read one slot each. The array is kept by reference, and every
 * 2D and 3D edit method throws UnsupportedOperationException.
 */
package com.luciad.internal.format.vpf.pointlists;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.b.x;
import com.luciad.shape.b.y;

public class FloatArrayPointList3D implements y {
  private float[] coords;
  /**
   * This counts points, not floats, and must be at most coords.length / 3, because nothing checks
   * it against the array.
   */
  private int pointCount;

  public FloatArrayPointList3D(float[] coords, int count) {
    this.coords = coords;
    this.pointCount = count;
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    int index = i * 3;
    // For i = 2 the point uses coords[6], coords[7] and coords[8], widened to double.
    return new R(coords[index], coords[index + 1], coords[index + 2]);
  }

  @Override
  public int getPointCount() {
    return pointCount; 
  }

  public void getPointSFCT(int index, x point) {
    index *= 3;
    // Fills the caller's object instead of allocating, using the same stride of 3 as getPoint.
    point.move3D(coords[index], coords[index + 1], coords[index + 2]);
  }

  public double getX(int i) {
    return coords[i * 3];
  }

  public double getY(int i) {
    return coords[i * 3 + 1];
  }

  public double getZ(int i) {
    return coords[i * 3 + 2];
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

  /**
   * The 3D edits throw like the 2D ones, though the caller can still change the shared array
   * directly.
   */
  public void insert3DPoint(int i, double x, double y, double z) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void move3DPoint(int iPoint, double px, double py, double pz) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate3D(double x, double y, double z) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }

  public void translate3DPoint(int iPoint, double dx, double dy, double dz) {
    throw new UnsupportedOperationException("Point list is not editable.");
  }
}
