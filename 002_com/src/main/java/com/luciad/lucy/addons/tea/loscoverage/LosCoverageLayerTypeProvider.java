package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Gives every layer the same layer type, 2.
 */
class LosCoverageLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final LosCoverageFormat format;

  LosCoverageLayerTypeProvider( LosCoverageFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType( ILcdGXYLayer aLayer ) {
    // every LOS coverage layer has the same layer type
    return 2;
  }
}
