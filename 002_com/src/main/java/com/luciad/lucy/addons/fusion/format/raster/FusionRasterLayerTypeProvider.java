/*
 * Reports layer type 1 for every layer without inspecting it, and keeps the format it was built
 * with in a package-visible field.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class FusionRasterLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyFusionRasterFormat format;

  FusionRasterLayerTypeProvider(TLcyFusionRasterFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGxyLayer) {
    return 1;
  }
}
