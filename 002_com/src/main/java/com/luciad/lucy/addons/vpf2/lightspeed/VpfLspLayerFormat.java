/*
 * Lightspeed layer format for VPF models: it accepts models whose type name is "VPF", and each
 * createLayerFactory call gets a new VPFLspLayerFactory configured with the simplified-styling
 * flag.
 */
package com.luciad.lucy.addons.vpf2.lightspeed;

import com.luciad.internal.samples.decoder.vpf.lightspeed.VPFLspLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

final class VpfLspLayerFormat extends com.luciad.lucy.format.lightspeed.d {

  private static final String simplifiedStylingKey = "simplifiedGeoSymStyling";

  private boolean simplifiedStyling = false;

  public VpfLspLayerFormat( com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
    // Read once here from the short prefix plus "simplifiedGeoSymStyling", defaulting to false, so
    // later property changes do not reach this instance. For a short prefix "vpf." the key is
    // "vpf.simplifiedGeoSymStyling".
    simplifiedStyling = aProperties.getBoolean( aShortPrefix + simplifiedStylingKey, false );
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    VPFLspLayerFactory factory = new VPFLspLayerFactory();
    factory.mU( simplifiedStyling );
    return factory;
  }

  @Override
  public boolean canHandleModel( ILcdModel aModel ) {
    return ( "VPF".equals( aModel.getModelDescriptor().getTypeName() ) );
  }


}
