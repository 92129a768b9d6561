package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides access to a GXY layer.
 */
public interface GXYLayerProvider {
  /**
   * The returned layer can be null.
   */
  ILcdGXYLayer getGXYLayer();
}
