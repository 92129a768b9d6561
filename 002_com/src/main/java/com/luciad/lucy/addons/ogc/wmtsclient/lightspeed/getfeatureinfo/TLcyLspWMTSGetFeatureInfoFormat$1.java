/*
 * Shape layer factory tied to one TLcyLspWMTSGetFeatureInfoFormat. It never supplies a default SLD
 * style for any model, and it asks the owning format for the layer style providers on each call,
 * so it always reflects that format's current providers.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.SLDStyle;

class TLcyLspWMTSGetFeatureInfoFormat$1 extends ALcyLspShapeLayerFactory {

  final TLcyLspWMTSGetFeatureInfoFormat format;

  TLcyLspWMTSGetFeatureInfoFormat$1(TLcyLspWMTSGetFeatureInfoFormat aFormat, ILcyLucyEnv aLucyEnv) {
    // The owning format is stored in a field that getLayerStyleProviders reads later; it is never
    // reassigned.
    format = aFormat;
    super(aLucyEnv);
  }

  @Override
  protected SLDStyle getDefaultSLDStyle(ILcdModel aModel) {
    return null;
  }

  @Override
  protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
    return format.getLayerStyleProviders();
  }
}
