package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Layer type provider that returns the same layer type for every layer.
 */
class APP6ALayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLinAPP6AFormat format;

  APP6ALayerTypeProvider(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    // Same value for every layer. The argument is ignored.
    return 2;
  }
}
