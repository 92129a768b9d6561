/*
 * Converts band selection settings to a raster SLD style and back. createFeatureTypeStyle builds a
 * channel selection with createChannelSelection and wraps it in a style with one rule and one
 * raster symbolizer. extractBandSelectionSettings reads the channel selection back out of a
 * symbolizer.
 */
package com.luciad.internal.fusion.util;

import com.luciad.internal.imaging.util.TLinBandSelectionSettings;
import com.luciad.internal.ogc.sld.builder.TLinSLDUtil;
import com.luciad.ogc.sld.model.TLcdSLDChannelSelection;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRasterSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;

/**
 * <p>
 * Utility methods to help operate with raster SLD objects.
 * </p>
 */
public final class TLinRasterSLDUtil {

  private TLinRasterSLDUtil() {
  }

  public static TLcdSLDFeatureTypeStyle createFeatureTypeStyle(TLinBandSelectionSettings aBandSelectionSettings) {
    TLcdSLDChannelSelection channelSelection = createChannelSelection(aBandSelectionSettings);
    // With no channel selection there is no style to build, so callers get null rather than a
    // style with an empty symbolizer.
    if (channelSelection == null) {
      return null;
    }
    TLcdSLDRasterSymbolizer rasterSymbolizer = new TLcdSLDRasterSymbolizer();
    rasterSymbolizer.setChannelSelection(channelSelection);
    TLcdSLDRule rule = new TLcdSLDRule();
    rule.addSymbolizer(rasterSymbolizer);
    TLcdSLDFeatureTypeStyle featureTypeStyle = new TLcdSLDFeatureTypeStyle();
    featureTypeStyle.addRule(rule);
    return featureTypeStyle;
  }

  public static TLinBandSelectionSettings extractBandSelectionSettings(TLcdSLDRasterSymbolizer aRasterSymbolizer) {
    TLinBandSelectionSettings settings = TLinSLDUtil.channelSelectionToBandSelectionSettings(aRasterSymbolizer.getChannelSelection());
    // A fresh default settings object stands in when the channel selection cannot be converted, so
    // this method never returns null.
    return settings != null ? settings : new TLinBandSelectionSettings();
  }

  public static TLcdSLDChannelSelection createChannelSelection(TLinBandSelectionSettings aBandSelectionSettings) {
    return TLinSLDUtil.channelSelectionFromBandSelectionSettings(aBandSelectionSettings);

  }
}
