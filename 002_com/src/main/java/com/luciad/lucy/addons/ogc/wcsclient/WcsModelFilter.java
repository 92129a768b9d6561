/*
 * Accepts exactly the models whose descriptor is a WcsModelDescriptor; TLcyWCSFormat uses it to
 * recognise its own models.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wcs.client.WcsModelDescriptor;
import com.luciad.util.ILcdFilter;

class WcsModelFilter implements ILcdFilter<ILcdModel> {
  public boolean isWcsModel(ILcdModel modelContext) {
    return modelContext.getModelDescriptor() instanceof WcsModelDescriptor;
  }
  
  @Override
  public boolean accept(ILcdModel o) {
    return isWcsModel(o);
  }
}
