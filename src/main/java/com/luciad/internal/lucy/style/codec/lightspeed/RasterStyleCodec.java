/*
 * Stores a raster style's display settings as string properties and restores them onto a raster
 * style builder. Public keys hold contrast, brightness, resolution and level switch factors,
 * modulation color, interpolation type and a color map taken from either the style's color map or
 * its index color model. Private keys hold the modulation color's alpha and a flag saying whether
 * a color map was present. Each step runs the base class first, and decoding falls back to the
 * builder's current built values for absent keys.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.awt.Color;
import java.awt.image.ColorModel;

public class RasterStyleCodec extends AbstractCustomizableStyleContextCodec {

  public RasterStyleCodec() {
    this("rasterStyle.");
  }

  protected RasterStyleCodec(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Exact class equality, so only TLspRasterStyle itself and no subclass is supported.
    return super.supports(aStyleContext) && TLspRasterStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aKeyPrefix, aProperties, aStyleContext);
    TLspRasterStyle rasterStyle = (TLspRasterStyle) aStyle;

    aProperties.putFloat(aKeyPrefix + getPrefix() + "contrast", rasterStyle.getContrast());
    aProperties.putFloat(aKeyPrefix + getPrefix() + "brightness", rasterStyle.getBrightness());
    aProperties.putDouble(aKeyPrefix + getPrefix() + "startResolutionFactor", rasterStyle.getStartResolutionFactor());
    aProperties.putDouble(aKeyPrefix + getPrefix() + "levelSwitchFactor", rasterStyle.getLevelSwitchFactor());
    aProperties.putColor(aKeyPrefix + getPrefix() + "modulationColor", rasterStyle.getModulationColor());
    // A null interpolation type is written as null, which decodeStyle reads back as null.
    aProperties.putString(aKeyPrefix + getPrefix() + "interpolationType", rasterStyle.getInterpolationType() != null ? rasterStyle.getInterpolationType().name() : null);

    TLcdColorMap colorMap = rasterStyle.getColorMap();
    ColorModel colorModel = rasterStyle.getColorModel();
    // The explicit color map wins; an index color model is encoded only when no color map exists.
    // Both go under the same "colorMap." key prefix, so decodeStyle reads one format for either
    // source.
    if (colorMap != null) {
      ColorMapCodec.encodeColorMap(colorMap, aKeyPrefix + getPrefix() + "colorMap.", aProperties);
    } else if (colorModel instanceof TLcdIndexColorModel) {
      ColorMapCodec.encodeColorModel(colorModel, aKeyPrefix + getPrefix() + "colorMap.", aProperties);
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodePrivateStyle(aStyle, aKeyPrefix, aProperties, aStyleContext);
    TLspRasterStyle rasterStyle = (TLspRasterStyle) aStyle;

    // Only the alpha channel of the modulation color is stored here, 0 to 255.
    aProperties.putInt(aKeyPrefix + getPrefix() + "rasterTransparency.internal", rasterStyle.getModulationColor().getAlpha());

    ColorModel colorModel = rasterStyle.getColorModel();
    TLcdColorMap colorMap = rasterStyle.getColorMap();
    aProperties.putBoolean(aKeyPrefix + getPrefix() + "colorMap." + "present.internal", hasColorMap(colorModel, colorMap));
  }

  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aProperties, TLspRasterStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodeStyle(aKeyPrefix, aProperties, aStyleBuilder, aStyleContext);
    TLspRasterStyle rasterStyle = aStyleBuilder.build();

    aStyleBuilder.contrast(aProperties.getFloat(aKeyPrefix + getPrefix() + "contrast", rasterStyle.getContrast()));
    aStyleBuilder.brightness(aProperties.getFloat(aKeyPrefix + getPrefix() + "brightness", rasterStyle.getBrightness()));
    aStyleBuilder.startResolutionFactor(aProperties.getDouble(aKeyPrefix + getPrefix() + "startResolutionFactor", rasterStyle.getStartResolutionFactor()));
    aStyleBuilder.levelSwitchFactor(aProperties.getDouble(aKeyPrefix + getPrefix() + "levelSwitchFactor", rasterStyle.getLevelSwitchFactor()));
    aStyleBuilder.modulationColor(aProperties.getColor(aKeyPrefix + getPrefix() + "modulationColor", rasterStyle.getModulationColor()));
    String interpolationType = aProperties.getString(aKeyPrefix + getPrefix() + "interpolationType", null);
    // An absent key yields null, so the interpolation is set to null rather than kept from the
    // builder.
    aStyleBuilder.interpolation(interpolationType == null ? null : ELcdInterpolationType.valueOf(interpolationType));

    TLcdColorMap rasterColorMap = rasterStyle.getColorMap();
    ColorModel colorModel = rasterStyle.getColorModel();
    // A stored color map is applied only when the builder's current style has a color map or index
    // color model to receive it.
    if (hasColorMap(colorModel, rasterColorMap)) {
      TLcdColorMap colorMap = new TLcdColorMap();
      try {
        if (ColorMapCodec.decodeColorMap(colorMap, aKeyPrefix + getPrefix() + "colorMap.", aProperties)) {
          // Apply the restored color map to what the initial style had: its color map,
          // or otherwise its index color model.
          if (rasterColorMap != null) {
            aStyleBuilder.colorMap(colorMap);
          } else {
            // The color model must be extended with our restored color map
            TLcdIndexColorModel indexColorModel = (TLcdIndexColorModel) colorModel;
            TLcdIndexColorModel modifiedColorModel = new TLcdIndexColorModel(indexColorModel, colorMap);
            aStyleBuilder.colorModel(modifiedColorModel);
          }
        }
      } catch (IllegalArgumentException | NullPointerException ignored) {
      }
    }
  }

  private static boolean hasColorMap(ColorModel aColorModel, TLcdColorMap aColorMap) {
    // True when a color map is set or the color model is an index color model; any other color
    // model counts as no color map.
    return aColorMap != null || aColorModel instanceof TLcdIndexColorModel;
  }

  protected void decodePrivateStyle(String aKeyPrefix, TLcyStringProperties aProperties, TLspRasterStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodePrivateStyle(aKeyPrefix, aProperties, aStyleBuilder, aStyleContext);
    TLspRasterStyle rasterStyle = aStyleBuilder.build();

    // The stored alpha replaces only the alpha of the current modulation color: e.g. white
    // (255,255,255,255) with a stored 128 becomes (255,255,255,128); an alpha outside 0 to 255
    // makes the Color constructor throw IllegalArgumentException.
    int alpha = aProperties.getInt(aKeyPrefix + getPrefix() + "rasterTransparency.internal", rasterStyle.getModulationColor().getAlpha());
    Color color = rasterStyle.getModulationColor();
    aStyleBuilder.modulationColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));

  }

  /**
   * Overridable source of the raster builder; createStyleBuilder returns its result.
   */
  protected TLspRasterStyle.Builder createRasterBuilder() {
    return TLspRasterStyle.newBuilder();
  }

  /**
   * The string representation of a {@code RasterStyleCodec}
   * is "Customizable raster style context codec".
   *
   * @return "Customizable raster style context codec"
   */
  @Override
  public String toString() {
    return "Customizable raster style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createRasterBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aKeyPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    // Narrows the generic builder to a raster builder; a different builder type fails with
    // ClassCastException.
    decodePrivateStyle(aKeyPrefix, aProperties, (TLspRasterStyle.Builder) aStyleBuilder, aStyleContext);
  }

  @Override
  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    decodeStyle(aKeyPrefix, aProperties, (TLspRasterStyle.Builder) aStyleBuilder, aStyleContext);
  }
}
