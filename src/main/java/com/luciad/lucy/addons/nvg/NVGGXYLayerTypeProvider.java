package com.luciad.lucy.addons.nvg;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides the layer type of NVG GXY layers.
 */
class NVGGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Every NVG GXY layer reports layer type 1, regardless of the layer.
    return 1;
  }
}
