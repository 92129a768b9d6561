/*
 * Reports the constant layer type 1 for every layer, whatever layer is passed in.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class BingGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final BingMapsFileFormat format;

  BingGXYLayerTypeProvider(BingMapsFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 1;
  }
}
