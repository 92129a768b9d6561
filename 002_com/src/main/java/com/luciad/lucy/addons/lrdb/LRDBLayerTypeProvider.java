package com.luciad.lucy.addons.lrdb;

import com.luciad.lucy.map.LayerItem;
import com.luciad.view.gxy.ILcdGXYLayer;

class LRDBLayerTypeProvider implements LayerItem {
  final TLcyLRDBFormat format;

  LRDBLayerTypeProvider(TLcyLRDBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Every layer reports type 1, whatever its model.
    return 1;
  }
}
