package com.luciad.lucy.addons.map;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

/**
 * Content type provider that reports the models of the grid layers as a separate content type.
 */
class GridModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final TLcyGridAddOn gridAddOn;

  GridModelContentTypeProvider(TLcyGridAddOn addOn) {
    gridAddOn = addOn;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // The model is compared by identity against every registered grid layer, so the cost grows
    // with the number of grid layers.
    for (ILcdLayer layer : gridAddOn.viewToLayer.keySet()) {
      if (aModel == layer.getModel()) {
        return 7;
      }
    }
    return 8;
  }

}
