/*
 * Reports a GXY layer type for OpenFlight layers, returning the constant 2 for every layer without
 * consulting the argument or format.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class OpenFlightLayerTypeProvider implements ILcyGXYLayerTypeProvider{

  final OpenFlightFormat format;

  OpenFlightLayerTypeProvider(OpenFlightFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
    return 2;
  }
}
