/*
 * A single-level raster customizer panel whose value display Format follows the hypsometric value
 * provider of the customized layer, through HypsometryFormat.formatFor.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryLayers;
import com.luciad.internal.lucy.gui.customizer.composite.raster.RasterCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.view.gxy.FusionGXYLayer;
import com.luciad.view.gxy.GXYViewContext;
import com.luciad.view.gxy.IGXYLayer;

import java.text.Format;

class HypsometryRasterFormatProvider extends RasterCustomizer {
  final HypsometryFormat format;

  HypsometryRasterFormatProvider(HypsometryFormat aFormat, String aStylePrefix, ILcyLucyEnv aLucyEnv) {
    super(aStylePrefix, aLucyEnv);
    format = aFormat;
  }

  @Override
  public Format getValueFormat(IGXYLayer aLayer, String aStyleKey, String aStyleValue, GXYViewContext... aReferences) {
    // Throws ClassCastException for any layer that is not a FusionGXYLayer. The key, value and
    // view context arguments play no part in the result.
    FusionGXYLayer fusionLayer = (FusionGXYLayer) aLayer;
    ILcdHypsometricValueProvider provider = HypsometryLayers.getValueProvider(fusionLayer);
    // The result is null for provider types that formatFor does not handle.
    return HypsometryFormat.formatFor(provider);
  }
}
