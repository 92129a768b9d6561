/*
 * Reports the layer type for the universal GML format: every layer gets the same constant,
 * whatever the layer.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class UniversalGMLLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final UniversalGMLFileFormat fileFormat;

  UniversalGMLLayerTypeProvider(UniversalGMLFileFormat fileFormat) {
    this.fileFormat = fileFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 2;
  }
}
