/*
 * Accepts earth models whose descriptor type name equals the LRDB imagery type name.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ImageryModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isImageryModel(ILcdModel aModelContext) {
    // The earth check runs first, so a null model is rejected before getModelDescriptor is called.
    return TLcyLRDBFormat.earthModelFilter.accept(aModelContext) &&
           "vnd.luciad.lrdb/imagery".equals(aModelContext.getModelDescriptor()
                                                         .getTypeName());
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return isImageryModel(aModel);
  }
}
