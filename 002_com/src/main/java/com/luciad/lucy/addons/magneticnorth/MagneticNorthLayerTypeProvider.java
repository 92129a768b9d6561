package com.luciad.lucy.addons.magneticnorth;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class MagneticNorthLayerTypeProvider implements d_2 {

  final MagneticNorthFormat format;

  MagneticNorthLayerTypeProvider(MagneticNorthFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(A aGXYLayer) {
    // Fixed layer type for every layer.
    return 2;
  }

}
