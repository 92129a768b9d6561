package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Convenience class to indicate to Lucy whether a layer should behave in a dynamic way (real-time behavior)
 * or not (static, still image).
 */
class DynamicLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  private final ILcdFilter<ILcdModel> dynamicFilter;
  final AsterixFileFormat format;

  DynamicLayerTypeProvider(AsterixFileFormat aFormat) {
    format = aFormat;
    dynamicFilter = AsterixModels.createFilter(FilterKind.DYNAMIC);
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // The constants 3 and 1 are the layer type codes for dynamic and static layers; any model that
    // is not dynamic, including a non-ASTERIX one, yields 1.
    if (dynamicFilter.accept(aLayer.getModel())) {
      return 3;
    }
    return 1;
  }
}
