/*
 * Lightspeed model filter that defers to the MS SQL decoder add-on: a model is accepted when that
 * add-on's format reports it as its own.
 */
package com.luciad.lucy.addons.mssql.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class LightspeedMSSQLModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspMSSQLFormatAddOn fMSSQLAddon;

  LightspeedMSSQLModelFilter(TLcyLspMSSQLFormatAddOn aMSSQLAddon) {
    fMSSQLAddon = aMSSQLAddon;
  }

  @Override
  public boolean accept(ILcdModel aModelContext) {
    // decoderAddOn is read on each call, so accept works only after plugInto has set it.
    return fMSSQLAddon.decoderAddOn.getFormat().isModelOfFormat(aModelContext);
  }
}
