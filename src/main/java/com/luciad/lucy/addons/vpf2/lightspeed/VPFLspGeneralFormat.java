/*
 * Provides a Lightspeed format for models whose descriptor type name is "VPF". It builds a
 * VPFLspLayerFactory whose simplified styling flag is read from the preferences.
 */
package com.luciad.lucy.addons.vpf2.lightspeed;

import com.luciad.internal.samples.decoder.vpf.lightspeed.VPFLspLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

final class VPFLspGeneralFormat extends ALcyLspGeneralFormat {

  private static final String SIMPLIFIED_STYLING_KEY = "simplifiedGeoSymStyling";

  private boolean simplifiedStyling = false;

  public VPFLspGeneralFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The key is the short prefix followed by "simplifiedGeoSymStyling", and it defaults to false
    // when absent. It is read once here, so each factory created later uses this value.
    simplifiedStyling = aProperties.getBoolean(aShortPrefix + SIMPLIFIED_STYLING_KEY, false);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    VPFLspLayerFactory vpfLayerFactory = new VPFLspLayerFactory();
    vpfLayerFactory.setSimplifiedStyling(simplifiedStyling);
    return vpfLayerFactory;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Case-sensitive match on the descriptor's type name only.
    return "VPF".equals(aModel.getModelDescriptor().getTypeName());
  }
}
