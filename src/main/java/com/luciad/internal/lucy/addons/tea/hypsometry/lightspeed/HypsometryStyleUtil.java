/*
 * Puts a hypsometric shader on a layer. It finds the TLspHypsometricShadingStyle inside the
 * layer's body styler and replaces it with a copy that carries the shader and a matching color
 * model. It also changes the layer label. createColorModel turns a color map into an index color
 * model with one entry for each whole level from the interval's minimum to its maximum. Negative
 * minimums are shifted to start at zero.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationAngleShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

/**
 * Utility class to update the style for a hypsometry layer.
 */
public final class HypsometryStyleUtil {
  private HypsometryStyleUtil() {
  }

  /**
   * Updates the style, color model, and label of {@code aLayerSFCT} based on the given shader.
   *
   * @param aHypsometricShader the new shader
   * @param aLayerSFCT  the layer to apply the new shader
   */
  public static void applyHypsometricShader(ALspHypsometricShader aHypsometricShader, ILspEditableStyledLayer aLayerSFCT) {
    // The body styler must be an ILspCustomizableStyler, or the cast throws ClassCastException.
    // The first customizable style that holds a shading style is the one replaced.
    ILspStyler bodyStyler = aLayerSFCT.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    TLspCustomizableStyle customizableStyle = ((ILspCustomizableStyler) bodyStyler).getStyles().stream().filter(cs -> cs.getStyle() instanceof TLspHypsometricShadingStyle).findFirst()
        .orElseThrow(() -> new UnsupportedOperationException("Layer [" + aLayerSFCT.getLabel() + "] does not contain TLspHypsometricShadingStyle"));
    TLspHypsometricShadingStyle shadingStyle = (TLspHypsometricShadingStyle) customizableStyle.getStyle();
    TLcdColorMap colorMap;
    String layerLabel;
    // Each supported shader class chooses its color map and a localized label. Every failure path
    // throws before the layer is changed, so a rejected shader leaves the layer as it was.
    if (aHypsometricShader instanceof TLspHypsometricHillShadingShader) {
      colorMap = HypsometryColorMaps.hillShadingColorMap();
      layerLabel = TLcyLang.getString("Hill shading");
    } else if (aHypsometricShader instanceof TLspHypsometricOrientationAngleShader) {
      colorMap = HypsometryColorMaps.azimuthColorMap();
      layerLabel = TLcyLang.getString("Azimuth");
    } else if (aHypsometricShader instanceof TLspHypsometricOrientationShader) {
      colorMap = HypsometryColorMaps.orientationColorMap();
      layerLabel = TLcyLang.getString("Orientation");
    } else if (aHypsometricShader instanceof TLspHypsometricSlopeAngleShader) {
      colorMap = HypsometryColorMaps.slopeColorMap();
      layerLabel = TLcyLang.getString("Slope");
    } else if (aHypsometricShader instanceof TLspHypsometricCreaseShader) {
      colorMap = HypsometryColorMaps.creaseColorMap();
      layerLabel = TLcyLang.getString("Ridges and Valleys");
    } else {
      throw new IllegalArgumentException("Hypsometric shader [" + aHypsometricShader + "] not supported");
    }
    // asBuilder keeps the other settings of the existing style, and only the shader and color
    // model are replaced. The new style is set on the customizable style rather than changing the
    // old one in place.
    customizableStyle.setStyle(shadingStyle.asBuilder()
                                           .shader(aHypsometricShader)
                                           .colorModel(createColorModel(colorMap))
                                           .build());
    aLayerSFCT.setLabel(layerLabel);
  }

  /**
   * Creates a color model for the given color map.
   * Negative values in the color map are taken into account.
   */
  public static TLcdIndexColorModel createColorModel(TLcdColorMap aColorMap) {
    // The interval span plus one, cut to an int. For example, slope 0..90 gives 91 entries, crease
    // -90..90 gives 181 and hill shading -1..1 gives 3.
    int size = (int) (aColorMap.getLevelInterval().getMax() - aColorMap.getLevelInterval().getMin()) + 1;
    // 8 bits hold up to 256 entries; more (azimuth) need 16, or the upper entries wrap onto the lower.
    int bits = size > 256 ? 16 : 8;
    // With a negative minimum, the converter shifts data values by the minimum's magnitude so that
    // the lowest level maps to raster index 0.
    if (aColorMap.getLevelInterval().getMin() < 0) {
      return new TLcdIndexColorModel(bits, size, aColorMap, new ILcdRasterValueConverter() {
        @Override
        public int dataToRaster(double aDataValue) {
          // For the crease map, -90 maps to 0, 0 to 90 and 90 to 180. The int cast truncates, so
          // -0.5 becomes index 89.
          return (int) (aDataValue + Math.abs(aColorMap.getLevelInterval().getMin()));
        }

        @Override
        public double rasterToData(int aRasterValue) {
          // Reverses dataToRaster: raster 45 gives -45 for the crease map.
          return aRasterValue - Math.abs(aColorMap.getLevelInterval().getMin());
        }

        @Override
        public ILcdISO19103UnitOfMeasure getUnit() {
          // No unit of measure is reported for these values.
          return null;
        }
      });
    } else {
      // A non-negative minimum needs no converter.
      return new TLcdIndexColorModel(bits, size, aColorMap);
    }
  }

}
