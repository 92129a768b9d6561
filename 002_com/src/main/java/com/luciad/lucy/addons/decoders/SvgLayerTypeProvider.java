package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.d_2;

/**
 * Reports layer type 2 for every layer. The format reference is kept but never used.
 */
class SvgLayerTypeProvider implements d_2 {
  final TLcySVGFormat svgFormat;

  SvgLayerTypeProvider(TLcySVGFormat svgFormat) {
    this.svgFormat = svgFormat;
  }

  @Override
  public int getGXYLayerType(com.luciad.view.gxy.A aLayer) {
    return 2;
  }
}
