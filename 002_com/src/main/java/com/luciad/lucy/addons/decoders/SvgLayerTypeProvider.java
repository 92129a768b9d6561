/*
 * Reports layer type 2 for every layer, without inspecting the layer or using the stored SVG
 * format.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class SvgLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcySVGFormat svgFormat;

  SvgLayerTypeProvider(TLcySVGFormat svgFormat) {
    this.svgFormat = svgFormat;
  }

  @Override
  public int getGXYLayerType(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    return 2;
  }
}
