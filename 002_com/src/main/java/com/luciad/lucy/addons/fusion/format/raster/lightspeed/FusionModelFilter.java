/*
 * Accepts only models that FusionModelUtil recognises as Fusion models, handing each accept call
 * to that one check.
 */
package com.luciad.lucy.addons.fusion.format.raster.lightspeed;

import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class FusionModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isFusionModel(ILcdModel aModel) {
    return FusionModelUtil.isFusionModel(aModel);
  }

  @Override
  public boolean accept(Object aValue) {
    // A value that is not an ILcdModel makes this cast throw ClassCastException.
    return isFusionModel((ILcdModel) aValue);
  }

}
