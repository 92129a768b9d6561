/*
 * An options panel that extends s from the geopackage package and only changes how its C settings
 * move to and from the encoder. Method a stores the settings on the encoder, and c reads them
 * back. Both methods cast the encoder to TLcyLVDBModelEncoderWrapper, so any other encoder type
 * throws ClassCastException.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.geopackage.C;
import com.luciad.internal.lucy.addons.geopackage.s;
import com.luciad.model.ILcdModelEncoder;

/**
 * Overrides some of the methods of the geopackage customizer panel to work with the Lvdb encoder
 */
class LvdbOptionsPanel
    extends s {

  LvdbOptionsPanel(com.luciad.lucy.ILcyLucyEnv aHost) {
    super (com.luciad.lucy.util.language.TLcyLang.we ("LVDB options"), LvdbCustomizer.customizerFilter, aHost);
  }

  @Override
  protected void a(C aSettings, ILcdModelEncoder aEncoder) {
    TLcyLVDBModelEncoderWrapper encoder = (TLcyLVDBModelEncoderWrapper) aEncoder;
    encoder.setGeoPackage(aSettings);
  }

  @Override
  protected C c(ILcdModelEncoder aEncoder) {
    TLcyLVDBModelEncoderWrapper encoderWrapper = ((TLcyLVDBModelEncoderWrapper) aEncoder);
    return encoderWrapper.getGeoPackage();
  }
}
