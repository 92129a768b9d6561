/*
 * Returns layer type 1 for any layer, without looking at the layer or at the format it was created
 * with.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class ASDIGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final ASDIFormat format;

  ASDIGXYLayerTypeProvider(ASDIFormat aFormat) {
    format = aFormat;
  }

  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 1;
  }

}
