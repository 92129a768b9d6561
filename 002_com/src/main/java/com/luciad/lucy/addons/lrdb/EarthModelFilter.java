/*
 * Accepts a model only when its descriptor is an EarthModelDescriptor. The LRDB imagery and
 * elevation filters run this check before they compare type names.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class EarthModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * A null context is rejected.
   */
  public boolean isEarthModel(ILcdModel aModelContext) {
    return aModelContext != null &&
           aModelContext.getModelDescriptor() instanceof EarthModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return isEarthModel(aModel);
  }
}
