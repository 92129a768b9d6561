/*
 * Reports the same layer type, 2, for every GXY layer, without looking at the layer or the owning
 * format.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class DrawingGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final DrawingFileFormat owner;

  DrawingGXYLayerTypeProvider(DrawingFileFormat aFileFormat) {
    owner = aFileFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 2;
  }
}
