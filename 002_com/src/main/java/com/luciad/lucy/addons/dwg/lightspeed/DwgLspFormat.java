/*
 * Lightspeed layer format for DWG models, building its layers with a TLspDWGLayerFactory.
 */
package com.luciad.lucy.addons.dwg.lightspeed;

import com.luciad.format.dwg.lightspeed.TLspDWGLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class DwgLspFormat extends BaseLayerFormat {

  final TLcyLspDWGFormatAddOn owner;

  DwgLspFormat(TLcyLspDWGFormatAddOn aOwner, ILcyLucyEnv aEnv, String aName, String aTypeName, ALcyProperties aProperties) {
    super(aEnv, aName, aTypeName, aProperties);
    owner = aOwner;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // A new factory is created on each call.
    return new TLspDWGLayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModelContext) {
    // Exact, case-sensitive match on the descriptor's type name; a null type name yields false
    // rather than throwing.
    return "DWG".equals(aModelContext.getModelDescriptor().getTypeName());
  }
}
