/*
 * Reports the same fixed layer type, 1, for every GXY layer.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class LRDBLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcyLRDBFormat format;

  LRDBLayerTypeProvider(TLcyLRDBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 1;
  }
}
