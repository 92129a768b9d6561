/*
 * Stores 3D points in one flat list of doubles, three per point, so point i sits at indices 3i,
 * 3i+1 and 3i+2 and size divides the stored count by three.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.util.collections.TLcdDoubleArrayList;

/**
 * List of 3D points, stored as consecutive x, y, z values.
 */
public class PointList3D {

  private final TLcdDoubleArrayList values;

  public PointList3D(int size) {
    values = new TLcdDoubleArrayList(3 * size);
  }

  public Point3D getPoint(int i) {
    i *= 3;
    return new Point3D(values.getDouble(i + 0),
                       values.getDouble(i + 1),
                       values.getDouble(i + 2));
  }

  public void setPoint(int i, Point3D p) {
    i *= 3;
    // This copies point i into the given p; the list itself is left unchanged.
    p.set(values.getDouble(i + 0),
          values.getDouble(i + 1),
          values.getDouble(i + 2));
  }

  public double getX(int i) {
    return values.get(i * 3);
  }

  public double getY(int i) {
    return values.get(i * 3 + 1);
  }

  public double getZ(int i) {
    return values.get(i * 3 + 2);
  }

  public void add(double x, double y, double z) {
    values.add(x);
    values.add(y);
    values.add(z);
  }

  public int size() {
    return values.size() / 3;
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }

  public void removeAt(int i) {
    // Each removal shifts later values left, so removing at 3i three times drops x, y and z; for i
    // = 2, the values at 6, 7 and 8 go.
    values.removeDouble(i * 3);
    values.removeDouble(i * 3);
    values.removeDouble(i * 3);
  }

  /**
   * Empties the point list.
   */
  public void clear() {
    values.clear();
  }

}
