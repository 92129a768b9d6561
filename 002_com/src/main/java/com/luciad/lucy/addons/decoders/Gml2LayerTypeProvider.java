package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class Gml2LayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final Gml2Format format;

  Gml2LayerTypeProvider(Gml2Format aFormat) {
    format = aFormat;
  }

  /**
   * Returns 2 for every layer, without looking at the layer.
   */
  @Override
  public int getGXYLayerType(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    // Same layer type for every layer of this format.
    return 2;
  }
}
