/*
 * Classifies a layer as 2 if it is a u, otherwise 1 if its model descriptor's type name is exactly
 * VPF, and otherwise 0.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.map.d_2;

class VPFLayerTypeProvider implements d_2 {

  public int getGXYLayerType(com.luciad.view.gxy.A aLayer) {
    // Return the type of the layer
    if (aLayer instanceof com.luciad.lucy.map.u) {
      return 2;
    }
    if ("VPF".equals(aLayer.getModel().getModelDescriptor().getTypeName())) {
      return 1;
    }

    return 0;
  }
}
