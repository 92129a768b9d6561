/*
 * Polyline of class b whose points come from the list given to the constructor. getPointCount and
 * getPoint forward to that list, and inserting or removing points throws
 * UnsupportedOperationException. The source record and secondary index are kept packed in one int
 * through PackedIds.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.internal.shape.a.b;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.b.x;

/**
 * Polyline implementation that exposes an indexed feature ID.
 */
class IndexedPolyline extends b implements IndexedFeature {

  private int packedIndex;
  private E points;

  public IndexedPolyline(int recordIndex, int secondaryRecordIndex, E pointList) {
    this.packedIndex = PackedIds.pack(recordIndex, secondaryRecordIndex);
    // The superclass gets no points; every point access goes through this field.
    points = pointList;
  }

  public int getRecordIndex() {
    return PackedIds.highBits(packedIndex);
  }

  public int getSecondaryIndex() {
    return PackedIds.lowBits(packedIndex);
  }

  @Override
  public int getPackedIndex() {
    return packedIndex;
  }

  public x getCoordinateAt(int index) {
    // Casts each point to x, so the list must return points of that type or the call throws
    // ClassCastException.
    return (x) points.getPoint(index);

  }

  public void insert3DPoint(int i, double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int i) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getPointCount() {
    return points.getPointCount();
  }

  /**
   * Shares getCoordinateAt's cast and the list's own bounds checking.
   */
  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return getCoordinateAt(index);
  }
}
