/*
 * Reports layer type 2 for every GXY layer. The layer argument is never inspected, so the answer
 * does not depend on it.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final FeatureInfoFormat baseFormat;

  LayerTypeProvider(FeatureInfoFormat aBaseFormat) {
    baseFormat = aBaseFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 2;
  }

}
