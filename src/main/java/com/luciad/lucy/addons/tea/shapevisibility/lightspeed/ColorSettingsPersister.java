/*
 * Saves the five visibility colors of a raster style's indexed color map as named color properties
 * and rebuilds the map from those properties when the style is read back. encodeStyle lets the
 * base codec write its properties first, then reads the map at five fixed values and stores each
 * color under the prefix plus its key. decodeStyle lets the base codec fill the builder, then
 * replaces its color model with one whose map is made from the stored colors. A style whose color
 * model is not a TLcdIndexColorModel gets only the base codec's properties in both directions.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.internal.lucy.style.codec.lightspeed.RasterStyleCodec;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.awt.image.ColorModel;

class ColorSettingsPersister extends RasterStyleCodec {

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aBinding) {
    // The base codec runs first, so its raster properties sit under the same prefix as the extra
    // color keys added below.
    super.encodeStyle(aStyle, aPrefix, aProperties, aBinding);

    // The style is assumed to be a raster style. Any other style type causes a ClassCastException.
    TLspRasterStyle prototype = (TLspRasterStyle) aStyle;
    ColorModel indexColorModel = prototype.getColorModel();
    // Only an index color model carries a TLcdColorMap, so other color models write no visibility
    // colors.
    if (indexColorModel instanceof TLcdIndexColorModel) {
      TLcdIndexColorModel filter = (TLcdIndexColorModel) indexColorModel;
      TLcdColorMap colorMap = filter.getColorMap();
      // Each key must match the one read in decodeStyle and the widget key in
      // ShapeVisibilityColorEditor, or an edited color is never stored or restored.
      aProperties.putColor(aPrefix + "visibleColor", colorMap.retrieveColor(-32767.0));
      aProperties.putColor(aPrefix + "invisibleColor", colorMap.retrieveColor(-32766.0));
      aProperties.putColor(aPrefix + "uncertainColor", colorMap.retrieveColor(-32765.0));
      aProperties.putColor(aPrefix + "outsideShapeColor", colorMap.retrieveColor(-32764.0));
      aProperties.putColor(aPrefix + "notComputedColor", colorMap.retrieveColor(-32763.0));
    }
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLspRasterStyle.Builder aStyle, TLcyLspCustomizableStyleContext aBinding) {
    // Running the base decode first means the color model inspected below is whatever the builder
    // holds once the base properties are applied.
    super.decodeStyle(aPrefix, aProperties, aStyle, aBinding);

    // build() creates a throwaway style only to read the current color model; the builder itself
    // is still the one that gets modified.
    ColorModel indexColorModel = aStyle.build().getColorModel();
    if (indexColorModel instanceof TLcdIndexColorModel) {
      TLcdIndexColorModel filter = (TLcdIndexColorModel) indexColorModel;
      TLcdColorMap colorMap = filter.getColorMap();
      // Each getColor falls back to the current map's color at the same value, so a missing key
      // keeps that color instead of clearing it.
      colorMap = CoverageDescriptors.createColorMap(
          aProperties.getColor(aPrefix + "visibleColor", colorMap.retrieveColor(-32767.0)),
          aProperties.getColor(aPrefix + "invisibleColor", colorMap.retrieveColor(-32766.0)),
          aProperties.getColor(aPrefix + "uncertainColor", colorMap.retrieveColor(-32765.0)),
          aProperties.getColor(aPrefix + "outsideShapeColor", colorMap.retrieveColor(-32764.0)),
          aProperties.getColor(aPrefix + "notComputedColor", colorMap.retrieveColor(-32763.0))
      );
      // The new index color model is created from the existing one and the rebuilt map and then
      // set on the builder, so the decoded style renders with the stored colors.
      aStyle.colorModel(new TLcdIndexColorModel(filter, colorMap));
    }
  }
}
