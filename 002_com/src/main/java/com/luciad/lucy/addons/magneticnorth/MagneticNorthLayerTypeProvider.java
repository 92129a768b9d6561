/*
 * Layer type provider that returns the constant 2 for every layer, ignoring both the layer and the
 * stored format.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class MagneticNorthLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final MagneticNorthFormat format;

  MagneticNorthLayerTypeProvider(MagneticNorthFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 2;
  }

}
