/*
 * Reports a fixed GXY layer type of 1 for every layer, without inspecting the layer or its format.
 */
package com.luciad.lucy.addons.mgcp;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class MgcpLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final MgcpFormat format;

  MgcpLayerTypeProvider(MgcpFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 1;
  }
}
