package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.shape.ILcdBounds;

public class LayerClipShapes {

  private ILcdBounds[] clipShapes;

  /**
   * @param aClipShapes the first bounds are the area that is kept, the others are areas cut out of
   *                    it (all in view coordinates)
   */
  public LayerClipShapes(ILcdBounds[] aClipShapes) {
    clipShapes = aClipShapes;
  }

  /**
   * A null result means no clipping; PaintQueryClipper then leaves queries unchanged.
   */
  public ILcdBounds[] getClipShapes() {
    return clipShapes;
  }
}
