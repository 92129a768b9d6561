/*
 * Accepts a model only when it is non-null and its descriptor is a WMTSModelDescriptor. A null
 * model therefore yields false rather than an exception, and accept simply delegates to the same
 * check.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.WMTSModelDescriptor;
import com.luciad.util.ILcdFilter;

class WmtsClientModelFilter implements ILcdFilter<ILcdModel> {

  public boolean matchesWmtsClientModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof WMTSModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aO) {
    // Only models can be passed to this filter.
    return matchesWmtsClientModel(aO);
  }
}
