/*
 * Decides whether a WMS named layer should get S-52 styling, and builds that style. A layer
 * qualifies when it or any of its descendants carries the S-52 SLD keyword. For such a layer,
 * createStyle returns a default user style with one feature type style, one rule and one S-52 SLD
 * symbolizer bound to the display settings from the Lucy environment. Layers that don't qualify
 * get null.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.sld.TLcdS52SLDSymbolizer;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.addons.wmsclient.SLDStyleProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.sld.model.TLcdSLDUserStyle;

final class EcdisWMSSLDStyleProvider implements SLDStyleProvider {

  /**
   * Matched with equals, so the case must match exactly.
   */
  private static final String SLD_KEYWORD = "S52-SLD";

  private final TLcdS52DisplaySettings displaySettings;

  EcdisWMSSLDStyleProvider(ILcyLucyEnv aLucyEnv) {
    // Every symbolizer this instance creates refers to this one settings object.
    this.displaySettings = DisplaySettingsProvider.getOrCreateDisplaySettings(aLucyEnv);
  }

  @Override
  public boolean supports(ALcdWMSNamedLayer aWMSNamedLayer, ALcdWMSProxy aWMSProxy) {
    return matchesInLayerTree(aWMSNamedLayer);
  }

  @Override
  public TLcdSLDUserStyle createStyle(ALcdWMSNamedLayer aWMSNamedLayer, ALcdWMSProxy aWMSProxy) {
    // createStyle runs the same tree check again, so callers may skip supports and test for null
    // instead.
    if (supports(aWMSNamedLayer, aWMSProxy)) {
      TLcdS52SLDSymbolizer symbolizer = new TLcdS52SLDSymbolizer();
      symbolizer.setDisplaySettings(displaySettings);
      TLcdSLDFeatureTypeStyle featureTypeStyle = TLcdSLDFeatureTypeStyle.newBuilder()
                                                                                                  .addRule()
                                                                                                  .addSymbolizer(symbolizer)
                                                                                                  .buildRule()
                                                                                                  .buildStyle();
      TLcdSLDUserStyle layerStyle = new TLcdSLDUserStyle();
      layerStyle.setDefault(true);
      layerStyle.addFeatureTypeStyle(featureTypeStyle);
      return layerStyle;
    }
    return null;
  }

  /**
   * Depth-first search that stops at the first layer carrying the keyword. A leaf without the
   * keyword returns false.
   */
  private static boolean matchesInLayerTree(ALcdWMSNamedLayer aRootWMSLayer) {
    // match the layer itself
    if (hasSldKeyword(aRootWMSLayer)) {
      return true;
    }

    // otherwise search the child layers recursively for the SLD keyword
    for (int i = 0; i < aRootWMSLayer.getChildWMSNamedLayerCount(); i++) {
      boolean matched = matchesInLayerTree(aRootWMSLayer.getChildWMSNamedLayer(i));
      if (matched) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks only this layer's own keywords, not its children. The add-on also uses this to pick
   * which SLD layers to restyle.
   */
  static boolean hasSldKeyword(ALcdWMSNamedLayer aLayer) {
    // check layer keywords for a match with the SLD keyword
    for (int i = 0; i < aLayer.getKeywordCount(); i++) {
      if (SLD_KEYWORD.equals(aLayer.getKeyword(i))) {
        return true;
      }
    }
    return false;
  }
}
