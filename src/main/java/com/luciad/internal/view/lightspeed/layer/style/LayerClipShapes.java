package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.shape.ILcdBounds;

public class LayerClipShapes {

  private ILcdBounds[] clipShapes;

  /**
   * A null result means no clipping; PaintQueryClipper then leaves queries unchanged.
   */
  public ILcdBounds[] getClipShapes() {
    return clipShapes;
  }
}
