/*
 * Filters models for the BCI add-on: accept delegates to isBciModel, which passes a model only
 * when its model descriptor is an instance of g.
 */
package com.luciad.lucy.addons.bci.lightspeed;

import com.luciad.format.bci.g;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class BciModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspBCIFormatAddOn addOn;

  BciModelFilter(TLcyLspBCIFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isBciModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof g;
  }

  @Override
  public boolean accept(ILcdModel obj) {
    return isBciModel(obj);
  }
}
