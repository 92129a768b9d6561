package com.luciad.lucy.addons.mgcp;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class MgcpLayerTypeProvider implements d_2 {

  final MgcpFormat format;

  MgcpLayerTypeProvider(MgcpFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(A aLayer) {
    // Every layer gets layer type 1, whatever the layer.
    return 1;
  }
}
