/*
 * Supplies a Lightspeed format for DGN data. It builds layers with a TLspDGNLayerFactory and
 * claims only the models whose descriptor type name is DGN.
 */
package com.luciad.lucy.addons.dgn.lightspeed;

import com.luciad.format.dgn.lightspeed.TLspDGNLayerFactory;
import com.luciad.lucy.format.lightspeed.d;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Lightspeed format for DGN models.
 */
class DgnFormat extends d {

  final TLcyLspDGNFormatAddOn addOn;

  DgnFormat(TLcyLspDGNFormatAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
            ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    addOn = aAddOn;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLspDGNLayerFactory();
  }

  /**
   * The comparison is exact and case sensitive, and a null type name gives false rather than an
   * exception.
   */
  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The loaded model must be a DGN model.
    return "DGN".equals(aModel.getModelDescriptor().getTypeName());
  }

}
