package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.LayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * This class determines the type of a map layer: layers whose model has the
 * "Overview" type name get a different type than all other layers.
 */
class OverviewLayerTypeProvider implements LayerTypeProvider {
  final TLcyMapOverviewAddOn overviewAddOn;

  OverviewLayerTypeProvider(TLcyMapOverviewAddOn overviewAddOn) {
    this.overviewAddOn = overviewAddOn;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Assumes the layer has a model with a descriptor; a layer without a model fails with
    // NullPointerException.
    if (aLayer.getModel().getModelDescriptor().getTypeName().equals("Overview")) {
      return 3;
    }
    return 0;
  }
}
