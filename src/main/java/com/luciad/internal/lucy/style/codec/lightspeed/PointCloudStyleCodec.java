/*
 * Translates a point cloud style to and from string properties and back onto a style builder, in
 * two layers: public keys for icon type, scaling mode and the color, scale and visibility
 * expressions, and ".internal" keys that keep the color map, range and per-mode scale settings.
 * Every encode and decode step first calls the base class with the same arguments, then adds its
 * own keys under aKeyPrefix followed by the codec prefix. Decoding reads back into the builder
 * that createStyleBuilder supplies, using the builder's current values as defaults for absent
 * keys.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspPointCloudStyle;

import java.awt.Color;

/**
 * <p>
 * Customizable style context codec that handles encoding/decoding of {@link TLspPointCloudStyle}s including internal properties.
 * </p>
 *
 * @see TLspPointCloudStyle
 */
public final class PointCloudStyleCodec extends AbstractCustomizableStyleContextCodec {

  public PointCloudStyleCodec() {
    // The no-argument form places all keys under "pointCloudStyle.", so with an empty aKeyPrefix
    // the icon type lands under "pointCloudStyle.iconType".
    this("pointCloudStyle.");
  }

  protected PointCloudStyleCodec(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // The exact class comparison means subclasses of TLspPointCloudStyle are not supported by this
    // codec, only the class itself.
    return super.supports(aStyleContext) && TLspPointCloudStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aKeyPrefix, aProperties, aStyleContext);
    TLspPointCloudStyle style = ((TLspPointCloudStyle) aStyle);
    // Both enums are written by name() so decodeStyle can restore them with valueOf; a renamed
    // constant would make that valueOf throw IllegalArgumentException.
    TLspPointCloudStyle.IconType iconType = style.getIconType();
    TLspPointCloudStyle.ScalingMode scalingMode = style.getScalingMode();
    aProperties.putString(aKeyPrefix + getPrefix() + "iconType", iconType.name());
    aProperties.putString(aKeyPrefix + getPrefix() + "scalingMode", scalingMode.name());

    // Each expression is written only when the encoder returns a non-null string, so expressions
    // it cannot express leave the key absent and decoding keeps the builder's own value.
    String encodedColor = DataPropertyStyleCodec.encodeColorExpression(style.getColor());
    if (encodedColor != null) {
      aProperties.putString(aKeyPrefix + getPrefix() + "modulationColor", encodedColor);
    }
    String encodedScale = DataPropertyStyleCodec.encodeFloatExpression(style.getScale());
    if (encodedScale != null) {
      aProperties.putString(aKeyPrefix + getPrefix() + "scale", encodedScale);
    }
    String encodedVisibility = DataPropertyStyleCodec.encodeBooleanExpression(style.getVisibility());
    if (encodedVisibility != null) {
      aProperties.putString(aKeyPrefix + getPrefix() + "visibility", encodedVisibility);
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodePrivateStyle(aStyle, aKeyPrefix, aProperties, aStyleContext);
    TLspPointCloudStyle style = ((TLspPointCloudStyle) aStyle);

    // Color map settings are saved with their UI flag, data property and list of valid properties,
    // so a later decodePrivateStyle can rebuild the color expression from "colormap.internal." and
    // "colorMapDataProperty.internal".
    DataPropertyStyleCodec.saveColorStyle(aStyleContext, style.getColor(), aProperties, aKeyPrefix + getPrefix(),
                                          "colormap.ui.enabled.internal", "colormap.internal.",
                                          "colorMapDataProperty.internal", "colorMapValidProperties.internal",
                                          "colorMapValidProperties.displayNames.internal");

    // A non-null result marks a constant scale; the flag below records whether such a constant
    // existed.
    Float scale = DataPropertyStyleCodec.getConstantValue(style.getScale());
    aProperties.putBoolean(aKeyPrefix + getPrefix() + "scale.enabled.internal", scale != null);
    // Two scale slots are kept so switching scaling mode later can restore a sensible value. For
    // example a constant scale 5 with a non-world-size mode stores scalePixels 5 and, if no world
    // value is stored yet, scaleWorldSized 1; in ADAPTIVE_WORLD_SIZE mode a scale 2 stores
    // scaleWorldSized 2 and a default scalePixels 12.
    if (scale != null) {
      //store the scale for the current scaling mode, and a default for the other mode if none is stored yet
      if (style.getScalingMode() == TLspPointCloudStyle.ScalingMode.ADAPTIVE_WORLD_SIZE) {
        aProperties.putDouble(aKeyPrefix + getPrefix() + "scaleWorldSized.internal", scale);
        if (!aProperties.containsKey(aKeyPrefix + getPrefix() + "scalePixels.internal")) {
          aProperties.putDouble(aKeyPrefix + getPrefix() + "scalePixels.internal", 12d);
        }
      } else {
        aProperties.putDouble(aKeyPrefix + getPrefix() + "scalePixels.internal", scale);
        if (!aProperties.containsKey(aKeyPrefix + getPrefix() + "scaleWorldSized.internal")) {
          aProperties.putDouble(aKeyPrefix + getPrefix() + "scaleWorldSized.internal", 1d);
        }
      }
    }

    // Visibility is saved as a min/max range on a data property, the counterpart of loadRangeStyle
    // in decodePrivateStyle.
    DataPropertyStyleCodec.saveRangeStyle(aStyleContext, style.getVisibility(), aProperties, aKeyPrefix + getPrefix(),
                                          "visibility.ui.enabled.internal", "visibility.minRangeValue.internal",
                                          "visibility.maxRangeValue.internal", "visibilityDataProperty.internal",
                                          "visibilityValidProperties.internal",
                                          "visibilityValidProperties.displayNames.internal");
  }

  /**
   * Loads the encoded properties into the builder
   *
   */
  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aProperties, TLspPointCloudStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodeStyle(aKeyPrefix, aProperties, aStyleBuilder, aStyleContext);
    // The built snapshot supplies the defaults for absent keys: whatever the builder holds after
    // the base class decode, including the enum names used as fallbacks just below.
    TLspPointCloudStyle style = aStyleBuilder.build();
    aStyleBuilder.iconType(TLspPointCloudStyle.IconType
                                       .valueOf(aProperties.getString(aKeyPrefix + getPrefix() + "iconType", style.getIconType().name())));
    aStyleBuilder.scalingMode(TLspPointCloudStyle.ScalingMode
                                          .valueOf(aProperties.getString(aKeyPrefix + getPrefix() + "scalingMode", style.getScalingMode().name())));

    // A missing key gives null here; the decoded expression is applied only when non-null, so the
    // builder keeps its current color.
    String colorString = aProperties.getString(aKeyPrefix + getPrefix() + "modulationColor", null);
    ILcdExpression<Color> color = DataPropertyStyleCodec.decodeColorExpression(colorString, aStyleContext);
    if (color != null) {
      aStyleBuilder.color(color);
    }

    String scaleString = aProperties.getString(aKeyPrefix + getPrefix() + "scale", null);
    ILcdExpression<Float> scale = DataPropertyStyleCodec.decodeFloatExpression(scaleString, aStyleContext);
    if (scale != null) {
      aStyleBuilder.scale(scale);
    }

    String visibilityString = aProperties.getString(aKeyPrefix + getPrefix() + "visibility", null);
    ILcdExpression<Boolean> visibility = DataPropertyStyleCodec.decodeBooleanExpression(visibilityString, aStyleContext);
    if (visibility != null) {
      aStyleBuilder.visibility(visibility);
    }
  }

  /**
   * Loads the internal styled properties into the builder
   *
   */
  protected void decodePrivateStyle(String aKeyPrefix, TLcyStringProperties aProperties, TLspPointCloudStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodePrivateStyle(aKeyPrefix, aProperties, aStyleBuilder, aStyleContext);
    // The snapshot reflects the scaling mode and scale already set on this builder, which decide
    // the branch below.
    TLspPointCloudStyle style = aStyleBuilder.build();

    // The color map settings, when they decode to an expression, replace any color set earlier on
    // this builder.
    ILcdExpression<Color> color = DataPropertyStyleCodec
      .loadColorStyle(aStyleContext, aProperties, aKeyPrefix + getPrefix(), "colormap.internal.",
                      "colorMapDataProperty.internal");
    if (color != null) {
      aStyleBuilder.color(color);
    }

    // Only a constant scale is replaced; an expression-based scale is left as it is.
    Float scale = DataPropertyStyleCodec.getConstantValue(style.getScale());
    if (scale != null) {
      // The slot matching the builder's current scaling mode is read, falling back to the current
      // constant; e.g. ADAPTIVE_WORLD_SIZE with scaleWorldSized 2 sets a constant scale of 2.
      if (style.getScalingMode() == TLspPointCloudStyle.ScalingMode.ADAPTIVE_WORLD_SIZE) {
        aStyleBuilder.scale(DataPropertyStyleCodec.constantExpression((float) aProperties.getDouble(aKeyPrefix + getPrefix() + "scaleWorldSized.internal", scale)));
      } else {
        aStyleBuilder.scale(DataPropertyStyleCodec.constantExpression((float) aProperties.getDouble(aKeyPrefix + getPrefix() + "scalePixels.internal", scale)));
      }
    }
    ILcdExpression<Boolean> visibility = DataPropertyStyleCodec
      .loadRangeStyle(aStyleContext, aProperties, aKeyPrefix + getPrefix(),
                      "visibility.minRangeValue.internal", "visibility.maxRangeValue.internal",
                      "visibilityDataProperty.internal");
    if (visibility != null) {
      aStyleBuilder.visibility(visibility);
    }
  }

  /**
   * Hook for subclasses to supply a different point cloud builder; createStyleBuilder returns
   * whatever this gives.
   */
  protected TLspPointCloudStyle.Builder createPointCloudBuilder() {
    return TLspPointCloudStyle.newBuilder();
  }

  /**
   * Creates a new point cloud style builder.
   * @return a point cloud style builder
   */
  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createPointCloudBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aKeyPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    // The generic override narrows to the point cloud builder; a builder of any other type makes
    // the cast throw ClassCastException.
    decodePrivateStyle(aKeyPrefix, aProperties, (TLspPointCloudStyle.Builder) aStyleBuilder, aStyleContext);
  }

  @Override
  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    // Same narrowing as for the private decode, routing to the typed decodeStyle above.
    decodeStyle(aKeyPrefix, aProperties, (TLspPointCloudStyle.Builder) aStyleBuilder, aStyleContext);
  }
}
