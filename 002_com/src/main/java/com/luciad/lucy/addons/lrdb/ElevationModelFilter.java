/*
 * Accepts earth models whose descriptor type name equals the LRDB elevation type name.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ElevationModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isElevationModel(ILcdModel aModelContext) {
    // The earth check runs first, so a null model is rejected before getModelDescriptor is called.
    return TLcyLRDBFormat.earthModelFilter.accept(aModelContext) &&
           "vnd.luciad.lrdb/elevation".equals(aModelContext.getModelDescriptor()
                                                           .getTypeName());
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return isElevationModel(aModel);
  }
}
