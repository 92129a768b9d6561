/*
 * Lightspeed layer format for POL data: it accepts only models whose descriptor is a
 * POLModelDescriptor and builds their layers with a POLLayerFactory. The rest of the format setup
 * is left to BaseLayerFormat, and the creating add-on is kept in a field.
 */
package com.luciad.lucy.addons.pol.lightspeed;

import com.luciad.format.pol.POLModelDescriptor;
import com.luciad.internal.samples.lightspeed.decoder.pol.POLLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class POLFormat extends BaseLayerFormat {

  final TLcyLspPOLFormatAddOn addOn;

  POLFormat(TLcyLspPOLFormatAddOn aAddOn, ILcyLucyEnv aLucyEnv, String aId, String aName, ALcyProperties aProperties) {
    super(aLucyEnv, aId, aName, aProperties);
    addOn = aAddOn;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new POLLayerFactory();
  }


  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The choice rests on the descriptor type alone, so a model with a null descriptor fails the
    // instanceof test and is rejected.
    return aModel.getModelDescriptor() instanceof POLModelDescriptor;
  }

}
