/*
 * Returns layer type 1 for every layer, without looking at the argument. The format it is built
 * with is only stored.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Specifies the layer type for layers of this format.
 */
class GXYLayerTypeProvider
        implements ILcyGXYLayerTypeProvider {

  final MultilevelTiledFormat fFormat;

  GXYLayerTypeProvider(MultilevelTiledFormat aMultilevelTiledFormat) {
    fFormat = aMultilevelTiledFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aModel) {
    return 1;
  }
}
