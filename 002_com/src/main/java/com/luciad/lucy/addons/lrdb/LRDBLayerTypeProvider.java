package com.luciad.lucy.addons.lrdb;

import com.luciad.lucy.map.LayerItem;
import com.luciad.view.graphics.GXYLayer;

class LRDBLayerTypeProvider implements LayerItem {
  final TLcyLRDBFormat format;

  LRDBLayerTypeProvider(TLcyLRDBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(GXYLayer aLayer) {
    // Every layer reports type 1, whatever its model.
    return 1;
  }
}
