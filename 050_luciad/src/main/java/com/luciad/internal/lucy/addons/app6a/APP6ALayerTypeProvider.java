/*
 * Reports one fixed layer type for every layer it is asked about, regardless of the layer or the
 * stored format.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class APP6ALayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLinAPP6AFormat format;

  APP6ALayerTypeProvider(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 2;
  }
}
