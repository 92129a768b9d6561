/*
 * Reports layer type 1 for every GXY layer, whatever the layer holds, and keeps a reference to the
 * LayerFormat that created it.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final LayerFormat owner;

  LayerTypeProvider(LayerFormat layerFormat) {
    owner = layerFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 1;
  }

}
