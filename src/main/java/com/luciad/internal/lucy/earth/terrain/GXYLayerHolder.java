package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.ILcdLayer;

/**
 * A layer that holds another layer.
 */
public interface GXYLayerHolder extends ILcdLayer {
  /**
   * The returned layer may be null until a layer has been set.
   */
  ILcdLayer getLayer();
}
