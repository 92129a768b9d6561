/*
 * Mutable 2D point with a fixed index that links a projected point back to its source point.
 */
package com.luciad.internal.g.hull;

import com.luciad.shape.shape2D.MutablePoint2D;

class IndexedPoint extends MutablePoint2D {
  private int fIndex;

  public IndexedPoint(int index) {
    fIndex = index;
  }

  public int getIndex(){
    return fIndex;
  }
}
