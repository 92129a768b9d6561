/*
 * Reports the layer type 2 for every layer it is asked about, without looking at the layer or at
 * the stored format.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class DwgLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  DwgLayerTypeProvider(TLcyDWGDecoderAddOn$DWGFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(com.luciad.view.gxy.ILcdGXYLayer layer) {
    return 2;
  }

  final TLcyDWGDecoderAddOn$DWGFormat format;

}
