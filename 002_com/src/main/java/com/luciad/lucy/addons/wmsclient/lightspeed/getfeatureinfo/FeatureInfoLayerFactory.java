/*
 * Shape layer factory for feature info layers. It gets its style providers from the owning format
 * and styles objects through a FeatureInfoStyler built from the style map. It never produces an
 * SLD style for a model.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.view.lightspeed.style.styler.KeyedStyler;
import com.luciad.view.lightspeed.style.styler.LspStyle;
import com.luciad.view.lightspeed.style.styler.StyleKey;

import java.util.Collection;
import java.util.Map;

class FeatureInfoLayerFactory extends ALcyLspShapeLayerFactory {

  /**
   * Queried on each getStyleProviders call, so the returned providers always reflect what the
   * format currently holds.
   */
  final WmsFeatureInfoFormat format;

  FeatureInfoLayerFactory(WmsFeatureInfoFormat format, ILcyLucyEnv lucyEnv) {
    super(lucyEnv);
    this.format = format;
  }

  @Override
  protected ILcyLayerStyleProvider[] getStyleProviders() {
    return format.getLayerStyleProviders();
  }

  @Override
  protected KeyedStyler createStyler(Map<StyleKey, Collection<LspStyle>> aStylesMap) {
    // Passes this factory to the styler together with the style map it receives.
    return new FeatureInfoStyler(this, aStylesMap);
  }

  @Override
  protected SldStyle createSldStyle(ILcdModel aModel) {
    // Returns null for every model.
    return null;
  }
}
