/*
 * Immutable holder that pairs an index with a focus point and a scale; it only stores the three
 * constructor values and returns them.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.shape.ILcdPoint;

/**
 * Holds an index, a focus point and a scale value.
 */
public class ViewFocus {

  private final int index;
  private final ILcdPoint focusPoint;
  private final double scale;

  public ViewFocus(int index, ILcdPoint focusPoint, double scale) {
    this.index = index;
    this.focusPoint = focusPoint;
    this.scale = scale;
  }

  public int getIndex() {
    return index;
  }

  public ILcdPoint getFocusPoint() {
    return focusPoint;
  }

  public double getScale() {
    return scale;
  }
}
