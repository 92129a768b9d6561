/*
 * Filter that accepts a model exactly when the model's descriptor is a SwissDHMModelDescriptor.
 */
package com.luciad.lucy.addons.swissdhmmatrix.lightspeed;

import com.luciad.format.swissdhm.SwissDHMModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class SwissDHMModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspSwissDHMMatrixFormatAddOn fOwner;

  SwissDHMModelFilter(TLcyLspSwissDHMMatrixFormatAddOn aAddOn) {
    this.fOwner = aAddOn;
  }

  public boolean isSwissDHMModel(ILcdModel aModelContext) {
    // instanceof is false for a null descriptor, so models without one are rejected.
    return aModelContext.getModelDescriptor() instanceof SwissDHMModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    // A null argument throws NullPointerException on getModelDescriptor.
    return isSwissDHMModel(aObject);
  }

}
