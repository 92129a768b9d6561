/*
 * Supplies the GXY layer type for layers of this format, returning 1 for every layer without
 * examining the layer itself.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class GeospatialPDFLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyGeospatialPDFFormat format;

  GeospatialPDFLayerTypeProvider(TLcyGeospatialPDFFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 1;
  }
}
