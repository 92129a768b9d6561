/*
 * Accepts LayerContext objects whose layer passes the given layer filter, so layer checks apply to
 * layer contexts; any other object, null included, is rejected.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class DafifLayerObjectFilter implements ILcdFilter {

  private final ILcdFilter<ILcdLayer> layerFilter;

  public DafifLayerObjectFilter(ILcdFilter<ILcdLayer> aLayerFilter) {
    layerFilter = aLayerFilter;
  }

  @Override
  public boolean accept(Object aLayerObject) {
    return aLayerObject instanceof LayerContext && layerFilter.accept(( (LayerContext) aLayerObject ).getLayer());
  }
}
