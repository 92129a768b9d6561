/*
 * Saves and restores a raster style's contrast, brightness, resolution factors, modulation color,
 * interpolation type and color map as string properties. The color map is written through
 * ColorMapCodec under a "colorMap." sub-prefix, either from RasterLevels or from an
 * EncoderResultFilter color model. Reading rebuilds the map in whichever form the target's current
 * style already has. The internal properties keep the modulation color's alpha as a separate
 * transparency value, plus a flag for whether a color map exists.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.EncoderResultFilter;
import com.luciad.util.InterpolationType;
import com.luciad.util.RasterLevels;
import com.luciad.view.lightspeed.style.RasterStyle;
import com.luciad.view.lightspeed.style.RasterStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Color;
import java.awt.image.ColorModel;

public class RasterStyleCodec extends CustomizableStyleCodec<RasterStyleContext> {

  public RasterStyleCodec() {
    this("rasterStyle.");
  }

  protected RasterStyleCodec(String aBaseKey) {
    super(aBaseKey);
  }

  @Override
  public boolean isApplicable(StyleLayerBinding aBinding) {
    // Compares exact classes, so a subclass of RasterStyle does not match.
    return super.isApplicable(aBinding) && RasterStyle.class.equals(aBinding.getStyle().getImplementation().getClass());
  }

  @Override
  protected void writeProperties(ALspStyle aStyle, String aPrefix, TLcyStringProperties aTarget, StyleLayerBinding aSource) {
    super.writeProperties(aStyle, aPrefix, aTarget, aSource);
    RasterStyle rasterStyle = (RasterStyle) aStyle;
    aTarget.putFloat(aPrefix + getStyleName() + "contrast", rasterStyle.getContrast());
    aTarget.putFloat(aPrefix + getStyleName() + "brightness", rasterStyle.getBrightness());
    aTarget.putDouble(aPrefix + getStyleName() + "startResolutionFactor", rasterStyle.getStartResolutionFactor());
    aTarget.putDouble(aPrefix + getStyleName() + "levelSwitchFactor", rasterStyle.getLevelSwitchFactor());
    aTarget.putColor(aPrefix + getStyleName() + "modulationColor", rasterStyle.getModulationColor());
    // A null interpolation type is written as null, and readProperties then sets null back.
    aTarget.putString(aPrefix + getStyleName() + "interpolationType", rasterStyle.getInterpolationType() != null ? rasterStyle.getInterpolationType().name() : null);
    RasterLevels levels = rasterStyle.getColorMap();
    ColorModel colorModel = rasterStyle.getColorModel();
    // RasterLevels take precedence; a color model that is not an EncoderResultFilter writes no map
    // at all.
    if (levels != null) {
      ColorMapCodec.writeColorMap(levels, aPrefix + getStyleName() + "colorMap.", aTarget);
    } else if (colorModel instanceof EncoderResultFilter) {
      ColorMapCodec.writeColorModel(colorModel, aPrefix + getStyleName() + "colorMap.", aTarget);
    }
  }

  @Override
  protected void writeInternalProperties(ALspStyle aStyle, String aPrefix, TLcyStringProperties aTarget, StyleLayerBinding aSource) {
    super.writeInternalProperties(aStyle, aPrefix, aTarget, aSource);
    RasterStyle rasterStyle = (RasterStyle) aStyle;
    // The alpha, 0..255, of the modulation color is stored apart so it can later be put onto
    // another color's RGB.
    aTarget.putInt(aPrefix + getStyleName() + "rasterTransparency.internal", rasterStyle.getModulationColor().getAlpha());
    ColorModel colorModel = rasterStyle.getColorModel();
    RasterLevels levels = rasterStyle.getColorMap();
    // True when either form of color map exists.
    aTarget.putBoolean(aPrefix + getStyleName() + "colorMap.present.internal", hasColorMap(colorModel, levels));
  }

  @Override
  protected void readProperties(String aPrefix, TLcyStringProperties aSource, RasterStyleContext aTarget, StyleLayerBinding aBinding) {
    super.readProperties(aPrefix, aSource, aTarget, aBinding);
    // Defaults come from the target's current style, so absent keys leave those values unchanged.
    RasterStyle defaultStyle = aTarget.getStyle();
    aTarget.setContrast(aSource.getFloat(aPrefix + getStyleName() + "contrast", defaultStyle.getContrast()));
    aTarget.setBrightness(aSource.getFloat(aPrefix + getStyleName() + "brightness", defaultStyle.getBrightness()));
    aTarget.setStartResolutionFactor(aSource.getDouble(aPrefix + getStyleName() + "startResolutionFactor", defaultStyle.getStartResolutionFactor()));
    aTarget.setLevelSwitchFactor(aSource.getDouble(aPrefix + getStyleName() + "levelSwitchFactor", defaultStyle.getLevelSwitchFactor()));

    aTarget.setModulationColor(aSource.getColor(aPrefix + getStyleName() + "modulationColor", defaultStyle.getModulationColor()));
    String interpolationType = aSource.getString(aPrefix + getStyleName() + "interpolationType", null);
    // An unknown name makes valueOf throw IllegalArgumentException, which is not caught here.
    aTarget.setInterpolationType(interpolationType == null ? null : InterpolationType.valueOf(interpolationType));

    RasterLevels defaultLevels = defaultStyle.getColorMap();
    ColorModel defaultColorModel = defaultStyle.getColorModel();
    // The stored map is read only when the target's style already has a color map of either form,
    // because that form decides how the map is applied.
    if (hasColorMap(defaultColorModel, defaultLevels)) {
      // readColorMap fills these levels in place, and they are applied only when it returns true.
      RasterLevels levels = new RasterLevels();
      try {
        if (ColorMapCodec.readColorMap(levels, aPrefix + getStyleName() + "colorMap.", aSource)) {
          // The form of the default is kept: levels replace levels; otherwise the existing filter
          // is wrapped together with the new levels.
          if (defaultLevels != null) {
            aTarget.setColorMap(levels);
          } else {
            // The cast holds because hasColorMap was true while defaultLevels is null, which
            // leaves only the EncoderResultFilter case.
            EncoderResultFilter filter = (EncoderResultFilter) defaultColorModel;
            aTarget.setColorModel(new EncoderResultFilter(filter, levels));
          }
        }
      } catch (IllegalArgumentException | NullPointerException e) {
        // a color map that cannot be read is ignored
      }
    }
  }

  @Override
  protected void readInternalProperties(String aPrefix, TLcyStringProperties aSource, RasterStyleContext aTarget, StyleLayerBinding aBinding) {
    super.readInternalProperties(aPrefix, aSource, aTarget, aBinding);
    RasterStyle defaultStyle = aTarget.getStyle();
    // Only the alpha is read; the RGB comes from the target's current modulation color, so
    // (200,100,50,255) with a stored 128 gives (200,100,50,128). Values outside 0..255 make Color
    // throw IllegalArgumentException.
    int alpha = aSource.getInt(aPrefix + getStyleName() + "rasterTransparency.internal", defaultStyle.getModulationColor().getAlpha());
    Color modulationColor = defaultStyle.getModulationColor();
    Color newColor = new Color(modulationColor.getRed(), modulationColor.getGreen(), modulationColor.getBlue(), alpha);
    aTarget.setModulationColor(newColor);
  }

  @Override
  protected RasterStyleContext createDefaultStyle() {
    return RasterStyle.getDefaultContext();
  }

  @Override
  public String toString() {
    return "Customizable raster style context codec";
  }

  private static boolean hasColorMap(ColorModel aColorModel, RasterLevels aColorMap) {
    // instanceof is false for null, so null for both arguments gives false.
    return aColorMap != null || (aColorModel instanceof EncoderResultFilter);
  }
}
