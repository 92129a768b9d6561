/*
 * Converts a line-of-sight coverage style to and from string properties under the "los." prefix.
 * encodeStyle adds the unknown and invisible value colors and delegates the color map to
 * ColorMapCodec under a "colorMap." sub-prefix. decodeStyle reads them back into a builder,
 * falling back to the builder's current colors. It applies a decoded color map only when decoding
 * succeeds.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.style.ALspStyle;

public class LOSCoverageStyleCodec extends AbstractCustomizableStyleContextCodec<TLspLOSCoverageStyle.Builder<?>> {

  public LOSCoverageStyleCodec() {
    super("los.");
  }

  @Override
  protected TLspLOSCoverageStyle.Builder<?> createStyleBuilder() {
    return TLspLOSCoverageStyle.newBuilder();
  }

  @Override
  public final boolean supports(TLcyLspCustomizableStyleContext aStyleLayerBinding) {
    // Final, and requires the exact class TLspLOSCoverageStyle, so subclasses are never supported.
    return super.supports(aStyleLayerBinding) &&
           TLspLOSCoverageStyle.class.equals(aStyleLayerBinding.getStyle().getStyle().getClass());
  }

  /**
   * The elevation mode of the style is encoded by the base codec, under "elevationMode" as well.
   */
  @Override
  protected void encodeStyle(ALspStyle aZoomStyle, String aKeyModifier, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleLayerBinding) {
    super.encodeStyle(aZoomStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    TLspLOSCoverageStyle coverageStyle = (TLspLOSCoverageStyle) aZoomStyle;

    aProperties.putColor(aKeyModifier + getPrefix() + "unknownValueColor", coverageStyle.getUnknownColor());
    aProperties.putColor(aKeyModifier + getPrefix() + "invisibleValueColor", coverageStyle.getInvisibleColor());
    ColorMapCodec.encodeColorMap(coverageStyle.getColorMap(), aKeyModifier + getPrefix() + "colorMap.", aProperties);
  }

  @Override
  protected void decodeStyle(String aKeyModifier, TLcyStringProperties aProperties, TLspLOSCoverageStyle.Builder<?> aStyleContext, TLcyLspCustomizableStyleContext aStyleLayerBinding) {
    super.decodeStyle(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    // Built only to supply the current colors as fallbacks for absent keys.
    TLspLOSCoverageStyle defaultStyle = aStyleContext.build();

    aStyleContext.unknownColor(aProperties.getColor(aKeyModifier + getPrefix() + "unknownValueColor", defaultStyle.getUnknownColor()));
    aStyleContext.invisibleColor(aProperties.getColor(aKeyModifier + getPrefix() + "invisibleValueColor", defaultStyle.getInvisibleColor()));
    // A fresh map is filled each time, so a failed or partial decode never alters the builder's
    // existing color map.
    TLcdColorMap colorMap = new TLcdColorMap();
    try {
      // The map is applied only when decodeColorMap returns true; otherwise the builder keeps its
      // current map.
      if (ColorMapCodec.decodeColorMap(colorMap, aKeyModifier + getPrefix() + "colorMap.", aProperties)) {
        aStyleContext.colorMap(colorMap);
      }
    } catch (IllegalArgumentException | NullPointerException e) {
      //Ignore color map
    }
  }
}
