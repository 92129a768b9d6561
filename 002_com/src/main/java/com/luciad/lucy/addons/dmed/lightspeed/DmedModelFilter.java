/*
 * Filters models by descriptor type: accept returns true only when the model's descriptor is an
 * instance of V, and the stored add-on plays no part in the test.
 */
package com.luciad.lucy.addons.dmed.lightspeed;

import com.luciad.format.raster.V;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class DmedModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspDMEDFormatAddOn addOn;

  DmedModelFilter( TLcyLspDMEDFormatAddOn aAddOn ) {
    addOn = aAddOn;
  }

  @Override
  public boolean accept( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof V;
  }
}
