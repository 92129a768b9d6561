/*
 * Filters models for the MrSID Lightspeed add-on by testing only the class of each model's
 * descriptor; the add-on passed in is kept in a field.
 */
package com.luciad.lucy.addons.mrsid.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class MrSidModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspMrSidFormatAddOn fMrSidAddon;

  MrSidModelFilter(TLcyLspMrSidFormatAddOn aMrSidAddon) {
    fMrSidAddon = aMrSidAddon;
  }

  @Override
  public boolean accept(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof com.luciad.format.mrsid.a;
  }
}
