/*
 * Classifies a map layer as type 2, 1 or 0 by its class, then its model's type name.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class VpfLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  @Override
  public int getGXYLayerType(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    // Checked first, so an area-of-interest layer with a VPF model still gets 2.
    if (aLayer instanceof com.luciad.lucy.map.TLcyAreaOfInterestLayer) {
      return 2;
    }
    // A null type name falls through to 0.
    if ("VPF".equals(aLayer.getModel().getModelDescriptor().getTypeName())) {
      return 1;
    }
    return 0;
  }

}
