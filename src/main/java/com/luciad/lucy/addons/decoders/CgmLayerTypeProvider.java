package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * GXY layer type provider for the CGM format. This provider returns the same layer type for
 * every layer.
 */
class CgmLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  /**
   * Returns the fixed layer type 2 for every layer; the layer argument is ignored.
   */
  final CgmFormat cgmFormat;

  CgmLayerTypeProvider(CgmFormat aCgmFormat) {
    cgmFormat = aCgmFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer layer) {
    return 2;
  }
}
