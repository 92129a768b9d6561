/*
 * Stores 3D vertices as a flat list of doubles, three per vertex in x, y, z order. Vertex i
 * occupies slots 3i to 3i+2, so each accessor multiplies the index by three. getVector allocates a
 * new vector, while getVectorInto fills one the caller supplies.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.util.collections.TLcdDoubleArrayList;

/**
 * Compact datastructure that is used to represent vertices.
 * All elements are stored in a simple double-backed list.
 */
public class VertexList {

  private final TLcdDoubleArrayList values;

  public VertexList(int aInitialCapacity) {
    // Capacity is given in vertices and converted to doubles, so a capacity of 10 reserves 30
    // slots.
    values = new TLcdDoubleArrayList(3 * aInitialCapacity);
  }

  public TLinVector3d getVector(int aIndex) {
    int pi = aIndex * 3;
    return new TLinVector3d(
            values.getDouble(pi + 0),
            values.getDouble(pi + 1),
            values.getDouble(pi + 2)
    );
  }

  /**
   * This avoids allocating a vector per call, unlike getVector.
   */
  public void getVectorInto(int aIndex, TLinVector3d aResult) {
    int pi = aIndex * 3;
    aResult.set(
            values.getDouble(pi + 0),
            values.getDouble(pi + 1),
            values.getDouble(pi + 2)
    );
  }

  public double getX(int aIndex) {
    return values.get(aIndex * 3);
  }

  public double getY(int aIndex) {
    return values.get(aIndex * 3 + 1);
  }

  public double getZ(int aIndex) {
    return values.get(aIndex * 3 + 2);
  }

  public void add(double aX, double aY, double aZ) {
    values.addDouble(aX);
    values.addDouble(aY);
    values.addDouble(aZ);
  }

  public int size() {
    // Integer division assumes the list grows only through add, which appends exactly three values
    // at a time.
    return values.size() / 3;
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }

  public void ensureCapacity(int aMinCapacity) {
    values.ensureCapacity(aMinCapacity * 3);
  }

  public void trimToSize() {
    values.trimToSize();
  }
}
