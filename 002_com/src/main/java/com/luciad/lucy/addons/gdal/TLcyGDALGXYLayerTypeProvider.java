/*
 * Reports GXY layer type 1 for every layer, whatever layer is passed in.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class TLcyGDALGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcyGDALFormat format;

  TLcyGDALGXYLayerTypeProvider(TLcyGDALFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGxyLayer) {
    return 1;
  }
}
