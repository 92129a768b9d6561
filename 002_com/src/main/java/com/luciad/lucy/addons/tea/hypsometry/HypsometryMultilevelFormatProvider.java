/*
 * A multilevel raster customizer panel that takes its value display Format from the hypsometric
 * value provider of the layer being customized. It resolves the Format through
 * HypsometryFormat.formatFor.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryLayers;
import com.luciad.internal.lucy.gui.customizer.composite.raster.MultilevelRasterCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.view.gxy.FusionGXYLayer;
import com.luciad.view.gxy.GXYViewContext;
import com.luciad.view.gxy.IGXYLayer;

import java.text.Format;

class HypsometryMultilevelFormatProvider extends MultilevelRasterCustomizer {
  final HypsometryFormat format;

  HypsometryMultilevelFormatProvider(HypsometryFormat aFormat, String aStylePrefix, ILcyLucyEnv aLucyEnv, boolean aForMultiLevel) {
    super(aStylePrefix, aLucyEnv, aForMultiLevel);
    format = aFormat;
  }

  @Override
  public Format getValueFormat(IGXYLayer aLayer, String aStyleKey, String aStyleValue, GXYViewContext... aReferences) {
    // The cast assumes a FusionGXYLayer; any other layer type throws ClassCastException. The style
    // key, the style value and the view contexts are not used.
    FusionGXYLayer fusionLayer = (FusionGXYLayer) aLayer;
    ILcdHypsometricValueProvider provider = HypsometryLayers.getValueProvider(fusionLayer);
    // The result is null when formatFor does not recognise the provider type.
    return HypsometryFormat.formatFor(provider);
  }
}
