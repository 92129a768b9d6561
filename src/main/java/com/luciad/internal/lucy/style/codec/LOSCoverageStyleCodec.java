package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;
import com.luciad.util.ColorMap;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.styling.Style;

public class LOSCoverageStyleCodec extends CustomizableStyleCodec<TLspLOSCoverageStyle.Builder> {

  public LOSCoverageStyleCodec() {
    super("los.");
  }

  @Override
  protected TLspLOSCoverageStyle.Builder createDefaultContext() {
    return TLspLOSCoverageStyle.newBuilder();
  }

  @Override
  public final boolean accepts(StyleLayerBinding aStyleLayerBinding) {
    // The exact class must match, so subclasses of the style are not accepted.
    return super.accepts(aStyleLayerBinding) &&
           TLspLOSCoverageStyle.class.equals(aStyleLayerBinding.getStyle().getValue().getClass());
  }

  @Override
  protected void encodeStyle(Style aZoomStyle, String aKeyModifier, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeStyle(aZoomStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    TLspLOSCoverageStyle coverageStyle = (TLspLOSCoverageStyle) aZoomStyle;

    aProperties.setColor(aKeyModifier + getKeyPrefix() + "unknownValueColor", coverageStyle.getUnknownColor());
    aProperties.setColor(aKeyModifier + getKeyPrefix() + "invisibleValueColor", coverageStyle.getInvisibleColor());
    // The cast fails if the style's color map is not a ColorMap.
    ColorMapCodec.encodeColorMap((ColorMap) coverageStyle.getColorMap(), aKeyModifier + getKeyPrefix() + "colorMap.", aProperties);
    aProperties.setString(aKeyModifier + getKeyPrefix() + "elevationMode",
                          ((com.luciad.view.lightspeed.styling.WorldElevationMode) coverageStyle.getElevationMode()).name());
  }

  @Override
  protected void decodeStyle(String aKeyModifier, TLcyStringProperties aProperties, TLspLOSCoverageStyle.Builder aStyleContext, StyleLayerBinding aStyleLayerBinding) {
    super.decodeStyle(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    // The style is built before any keys are read, so that each missing key falls back to the
    // value set by super.decodeStyle or by the defaults.
    TLspLOSCoverageStyle defaultStyle = aStyleContext.build();

    aStyleContext.unknownColor(aProperties.getColor(aKeyModifier + getKeyPrefix() + "unknownValueColor", defaultStyle.getUnknownColor()));
    aStyleContext.invisibleColor(aProperties.getColor(aKeyModifier + getKeyPrefix() + "invisibleValueColor", defaultStyle.getInvisibleColor()));
    ColorMap colorMap = new ColorMap();
    // A malformed stored color map is ignored and the builder keeps its current map.
    try {
      if (ColorMapCodec.decodeColorMap(colorMap, aKeyModifier + getKeyPrefix() + "colorMap.", aProperties)) {
        aStyleContext.colorMap(colorMap);
      }
    } catch (IllegalArgumentException | NullPointerException e) {
      //Ignore color map
    }
    String elevationModeName = aProperties.getString(aKeyModifier + getKeyPrefix() + "elevationMode",
                                                     com.luciad.view.lightspeed.styling.WorldElevationMode.DEFAULT.name());
    // An unknown elevation mode name falls back to DEFAULT rather than failing the whole decode.
    try {
      aStyleContext.elevationMode((ILspWorldElevationStyle.ElevationMode) com.luciad.view.lightspeed.styling.WorldElevationMode.valueOf(elevationModeName));
    } catch (IllegalArgumentException iae) {
      aStyleContext.elevationMode((ILspWorldElevationStyle.ElevationMode) com.luciad.view.lightspeed.styling.WorldElevationMode.DEFAULT);
    }
  }
}
