package com.luciad.lucy.addons.openflight;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class OpenFlightLayerTypeProvider implements d_2{

  final OpenFlightFormat format;

  OpenFlightLayerTypeProvider(OpenFlightFormat aFormat) {
    format = aFormat;
  }

  /**
   * Gives the same layer type for every layer passed in.
   */
  @Override
  public int getGXYLayerType( A aGXYLayer ) {
    return 2;
  }
}
