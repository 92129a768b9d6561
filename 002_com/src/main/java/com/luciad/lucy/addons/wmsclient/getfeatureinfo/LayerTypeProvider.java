package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class LayerTypeProvider implements d_2 {
  final FeatureInfoFormat baseFormat;

  LayerTypeProvider(FeatureInfoFormat aBaseFormat) {
    baseFormat = aBaseFormat;
  }

  /**
   * Returns the same layer type for every layer, whatever its content.
   */
  @Override
  public int getGXYLayerType(A aGXYLayer) {
    return 2;
  }

}
