package com.luciad.internal.lucy.addons.dafif;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.LayerFilter;
import com.luciad.view.ILcdLayer;

class DafifLayerObjectFilter implements LayerFilter {

  private final LayerFilter<ILcdLayer> layerFilter;

  public DafifLayerObjectFilter(LayerFilter<ILcdLayer> aLayerFilter) {
    layerFilter = aLayerFilter;
  }

  @Override
  public boolean accept(Object aLayerObject) {
    // Accepts only LayerContext objects whose layer passes the layer filter; anything else,
    // including null, is rejected.
    return aLayerObject instanceof LayerContext && layerFilter.accept(( (LayerContext) aLayerObject ).getLayer());
  }
}
