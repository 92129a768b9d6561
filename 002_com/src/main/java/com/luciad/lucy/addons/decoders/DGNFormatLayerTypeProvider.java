/*
 * Supplies a GXY layer type for DGN format layers: every layer gets the constant 2, whatever layer
 * is passed.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class DGNFormatLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final TLcyDGNDecoderAddOn.DGNFormat format;

  DGNFormatLayerTypeProvider(TLcyDGNDecoderAddOn.DGNFormat _DGNFormat) {
    format = _DGNFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 2;
  }
}
