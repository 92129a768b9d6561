package com.luciad.lucy.addons.earth;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A LayerFilter that delegates filtering to a filter on the layer's model if the layer is a GXYLayer.
 */
class GXYLayerModelFilter implements ILcdFilter {

  private final ILcdFilter modelFilter;

  public GXYLayerModelFilter(ILcdFilter aModelFilter) {
    modelFilter = aModelFilter;
  }

  @Override
  public boolean accept(final Object aLayer) {
    // Null and non-GXY objects are rejected without consulting the model filter.
    if (!(aLayer instanceof ILcdGXYLayer)) {
      return false;
    }
    ILcdModel model = ((ILcdGXYLayer) aLayer).getModel();
    // A null model is passed to the model filter as is.
    return modelFilter.accept(model);
  }
}
