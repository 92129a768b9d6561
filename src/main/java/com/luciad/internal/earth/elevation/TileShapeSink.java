package com.luciad.internal.earth.elevation;

import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * Receives shapes together with the tile coordinates they are output at.
 */
public interface TileShapeSink {
  /**
   * Output the specified shape at the specified coordinates.
   */
  public void accept(final int t0x, final int t0y, ILcd2DEditableShape shape);
}
