/*
 * Accepts a model when its model descriptor is a bj or an aO; a null descriptor is rejected.
 * accept casts its argument to ILcdModel, so other types throw ClassCastException and a null model
 * fails on getModelDescriptor.
 */
package com.luciad.lucy.addons.rst.lightspeed;

import com.luciad.format.raster.aO;
import com.luciad.format.raster.bj;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.G;

class RstModelFilter implements G<ILcdModel> {

  final TLcyLspRSTFormatAddOn addOn;

  RstModelFilter(TLcyLspRSTFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isSupportedModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof bj || modelDescriptor instanceof aO;
  }

  @Override
  public boolean accept(Object iObject) {
    return isSupportedModel((ILcdModel) iObject);
  }
}
