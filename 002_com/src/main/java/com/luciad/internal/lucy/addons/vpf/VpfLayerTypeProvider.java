package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.map.d_2;

class VpfLayerTypeProvider implements d_2 {

  @Override
  public int getGXYLayerType(com.luciad.view.gxy.A aLayer) {
    if (aLayer instanceof com.luciad.lucy.map.u) {
      return 2;
    }
    if ("VPF".equals(aLayer.getModel().getModelDescriptor().getTypeName())) {
      return 1;
    }
    return 0;
  }

}
