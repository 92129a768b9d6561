/*
 * Accepts a model only when its descriptor is a WFS model descriptor; accept casts whatever object
 * it receives to a model before checking it.
 */
package com.luciad.lucy.addons.ogc.wfsclient.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wfs.client.WFSModelDescriptor;
import com.luciad.util.ILcdFilter;

class WfsModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspWFSClientAddOn addOn;

  WfsModelFilter(TLcyLspWFSClientAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isWfsModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof WFSModelDescriptor;
  }

  @Override
  public boolean accept(Object aObject) {
    return isWfsModel((ILcdModel) aObject);
  }
}
