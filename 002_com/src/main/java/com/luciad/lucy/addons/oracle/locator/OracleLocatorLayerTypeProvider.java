/*
 * Assigns layer type 1 to every layer, whatever the layer or its model is; the format reference is
 * only stored.
 */
package com.luciad.lucy.addons.oracle.locator;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class OracleLocatorLayerTypeProvider implements LayerItem {

  final OracleLocatorFormat format;

  OracleLocatorLayerTypeProvider(OracleLocatorFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 1;
  }
}
