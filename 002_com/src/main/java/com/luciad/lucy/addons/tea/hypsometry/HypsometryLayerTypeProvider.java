/*
 * Reports the constant layer type 1 for every layer passed in, without inspecting the layer.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.IGXYLayer;

class HypsometryLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final HypsometryFormat format;

  HypsometryLayerTypeProvider(HypsometryFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(IGXYLayer aLayer) {
    // A null layer gets the same value.
    return 1;
  }
}
