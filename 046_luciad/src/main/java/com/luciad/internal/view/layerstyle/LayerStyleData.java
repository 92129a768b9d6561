package com.luciad.internal.view.layerstyle;

import com.luciad.shape.ILcdBounds;

/**
 * Holds the shapes and the outline provider of a styled layer.
 */
public class LayerStyleData {

  /**
   * The array is stored as passed, not copied, so later changes to it are visible here.
   */
  private ILcdBounds[] shapes;
  private OutlineProvider outlineProvider;

  public LayerStyleData(ILcdBounds[] shapes, OutlineProvider outlineProvider) {
    this.shapes = shapes;
    this.outlineProvider = outlineProvider;
  }

  public ILcdBounds[] getShapes() {
    return shapes;
  }

  public OutlineProvider getOutlineProvider() {
    return outlineProvider;
  }
}
