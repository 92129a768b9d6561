/*
 * Gives every GXY layer the same fixed layer type constant, ignoring the layer passed in.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.Layer;

class FusionLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final FusionVectorFormat format;

  FusionLayerTypeProvider(FusionVectorFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(Layer aLayer) {
    return 1;
  }
}
