package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class VPFLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  // 2 for area of interest layers, 1 for VPF layers, 0 for all other layers
  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    if (aGXYLayer instanceof TLcyAreaOfInterestLayer) {
      return 2;
    } else if ("VPF".equals(aGXYLayer.getModel().getModelDescriptor().getTypeName())) {
      return 1;
    } else {
      return 0;
    }
  }
}
