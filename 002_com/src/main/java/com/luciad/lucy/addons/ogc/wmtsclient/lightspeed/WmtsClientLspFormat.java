/*
 * Lightspeed format limited to the models that WmtsClientModelFilter accepts, that is, non-null
 * models whose descriptor is a WMTSModelDescriptor. Each layer it initializes first gets the
 * superclass setup and then the WMTS client layer icon.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.internal.lucy.addons.wmtsclient.SymbolStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.FilteredLspFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.layer.TLspLayer;

class WmtsClientLspFormat extends FilteredLspFormat {

  public WmtsClientLspFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aAbstractProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aAbstractProperties, new WmtsClientModelFilter());
  }

  @Override
  protected void initializeLayer(TLspLayer aLayer) {
    super.initializeLayer(aLayer);
    // This runs after the superclass initialization, so any icon assigned there is replaced by the
    // WMTS one.
    aLayer.setIcon(SymbolStyle.getLayerIcon());
  }
}
