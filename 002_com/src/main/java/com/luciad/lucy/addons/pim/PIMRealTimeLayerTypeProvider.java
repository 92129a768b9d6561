/*
 * Maps a layer to type 3 when its model is a PIM preview model and to type 0 otherwise, using the
 * same test as PIMRealTimeContentTypeProvider.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class PIMRealTimeLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyPIMRealTimeFormat format;

  PIMRealTimeLayerTypeProvider(TLcyPIMRealTimeFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return TLcyPIMRealTimeFormat.isPIMPreviewModel(aLayer.getModel()) ? 3 :
           0;
  }
}
