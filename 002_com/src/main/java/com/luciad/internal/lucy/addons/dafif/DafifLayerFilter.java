package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class DafifLayerFilter implements ILcdFilter<ILcdLayer> {

  private final ILcdFilter<ILcdModel> modelFilter;

  public DafifLayerFilter(ILcdFilter<ILcdModel> aModelFilter) {
    modelFilter = aModelFilter;
  }

  @Override
  public boolean accept(ILcdLayer layer) {
    // Accepts GXY layers only; a Lightspeed layer on a DAFIF model is rejected here and accepted
    // by DafifLightspeedLayerFilter.
    return layer instanceof ILcdGXYLayer && modelFilter.accept(layer.getModel());
  }
}
