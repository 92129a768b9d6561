/*
 * Accepts only models that hold Earth data, for use by the Lightspeed Earth add-on.
 */
package com.luciad.lucy.addons.earth.lightspeed;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.internal.lucy.addons.earth.EarthRepositoryFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class EarthModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspEarthFormatAddOn addOn;

  EarthModelFilter(TLcyLspEarthFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isEarthModel(ILcdModel aModelContext) {
    // && binds tighter than ||, so the repository check still runs when the descriptor is null.
    // The exact class comparison rejects subclasses of EarthModelDescriptor.
    return aModelContext.getModelDescriptor() != null && aModelContext.getModelDescriptor().getClass() == EarthModelDescriptor.class || EarthRepositoryFormat.isEarthModel(aModelContext);
  }

  @Override
  public boolean accept(ILcdModel aO) {
    // Only models are passed to this filter.
    return isEarthModel(aO);
  }
}
