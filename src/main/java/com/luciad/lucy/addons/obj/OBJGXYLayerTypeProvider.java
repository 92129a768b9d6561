package com.luciad.lucy.addons.obj;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides the layer type of OBJ GXY layers.
 */
class OBJGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Every OBJ GXY layer reports layer type 2.
    return 2;
  }
}
