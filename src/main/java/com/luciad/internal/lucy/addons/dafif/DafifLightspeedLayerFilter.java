/*
 * Accepts Lightspeed interactive paintable layers whose model passes the supplied model filter,
 * the Lightspeed counterpart of the GXY layer check.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class DafifLightspeedLayerFilter implements ILcdFilter<ILcdLayer> {

  private final ILcdFilter<ILcdModel> modelFilter;

  public DafifLightspeedLayerFilter(ILcdFilter<ILcdModel> aModelFilter) {
    modelFilter = aModelFilter;
  }

  @Override
  public boolean accept(ILcdLayer layer) {
    // Other layer kinds are rejected before the model filter is consulted.
    return layer instanceof ILspInteractivePaintableLayer && modelFilter.accept(layer.getModel());
  }
}
