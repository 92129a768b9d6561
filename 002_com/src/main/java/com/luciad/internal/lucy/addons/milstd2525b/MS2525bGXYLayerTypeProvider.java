/*
 * Reports the same layer type, the constant 2, for every layer passed in, whatever that layer
 * holds.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.GXYViewLayer;

class MS2525bGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLinMS2525bFormat format;

  MS2525bGXYLayerTypeProvider(TLinMS2525bFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(GXYViewLayer aLayer) {
    return 2;
  }
}
