/*
 * Filter that accepts a model when its descriptor is a USRP model descriptor or a USRP domain
 * model descriptor; a null descriptor fails both instanceof tests and is rejected.
 */
package com.luciad.lucy.addons.usrp.lightspeed;

import com.luciad.format.usrp.UsrpDomainModelDescriptor;
import com.luciad.format.usrp.UsrpModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class UsrpModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspUSRPFormatAddOn addOn;

  UsrpModelFilter(TLcyLspUSRPFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isUsrpModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof UsrpModelDescriptor ||
           modelDescriptor instanceof UsrpDomainModelDescriptor;
  }

  @Override
  public boolean accept(Object aObject) {
    // The argument must be an ILcdModel: any other object fails the cast with a
    // ClassCastException, and a null argument fails when its descriptor is read.
    return isUsrpModel((ILcdModel)aObject);
  }
}
