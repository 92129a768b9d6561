/*
 * Reports the constant 1 as the GXY layer type for every layer, whatever the layer.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class WfsLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcyWFSFormat format;

  WfsLayerTypeProvider(TLcyWFSFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer layer) {
    return 1;
  }
}
