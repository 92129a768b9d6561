package com.luciad.internal.earth.elevation;

import com.luciad.shape.Bounds2D;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Function;

/**
 * Counts the shapes it is applied on that contain the given area.
 */
class ContainmentCounter implements Function {
  private final Bounds2D fArea;
  private int fCount;


  public ContainmentCounter(Bounds2D aArea) {
    fArea = aArea;
  }

  /**
   * Always returns true so every shape in the traversal is visited. A non-Shape element throws
   * ClassCastException.
   */
  public boolean applyOn(Object o) throws IllegalArgumentException {
    if (((ILcdShape) o).contains2D(fArea)) {
      fCount++;
    }
    return true;
  }

  public int getCount() {
    return fCount;
  }
}
