package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.d_2;

/**
 * Reports the same layer type for every layer; the argument is ignored.
 */
class DwgLayerTypeProvider implements d_2 {
  DwgLayerTypeProvider(TLcyDWGDecoderAddOn$DWGFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(com.luciad.view.gxy.A layer) {
    return 2;
  }

  final TLcyDWGDecoderAddOn$DWGFormat format;

}
