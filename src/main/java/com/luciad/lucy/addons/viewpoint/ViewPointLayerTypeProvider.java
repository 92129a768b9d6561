package com.luciad.lucy.addons.viewpoint;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Classifies a layer by its model's descriptor type name, returning 3 for view point layers and 0
 * otherwise; the layer needs a model with a descriptor.
 */
class ViewPointLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    if (aGXYLayer.getModel().getModelDescriptor().getTypeName().equals(TLcyViewPointAddOn.VIEWPOINT_MODEL_TYPE)) {
      return 3;
    }
    return 0;
  }
}
