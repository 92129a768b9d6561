package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.graphics.GXYLayer;

class WfsLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcyWFSFormat format;

  WfsLayerTypeProvider(TLcyWFSFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(GXYLayer layer) {
    // Every layer of this format reports the same layer type.
    return 1;
  }
}
