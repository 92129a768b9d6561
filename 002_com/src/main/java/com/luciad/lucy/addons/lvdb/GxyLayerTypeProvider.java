/*
 * Answers every layer-type query with the constant 2, whatever layer is passed; the format given
 * at construction is kept in a field.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides the layer type of LVDB layers.
 */
class GxyLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final LvdbFileFormat format;

  GxyLayerTypeProvider(LvdbFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 2;
  }
}
