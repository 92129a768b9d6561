package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Layer type provider that reports the registered grid layers as a separate layer type.
 */
class GridLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcyGridAddOn gridAddOn;

  GridLayerTypeProvider(TLcyGridAddOn addOn) {
    gridAddOn = addOn;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Only layers present in viewToLayer report type 2; any other layer reports 0, even a grid
    // layer that is not registered.
    if (gridAddOn.viewToLayer.containsKey(aLayer)) {
      return 2;
    }
    else {
      return 0;
    }
  }

}
