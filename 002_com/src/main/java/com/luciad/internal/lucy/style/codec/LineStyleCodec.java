/*
 * Converts a line style to and from string properties: color, width, blend overlap mode and an
 * optional dash pattern. An integer copy of the width is kept as an internal flag. On decoding,
 * that copy is used only when the exact width key is missing. Decoding writes into a builder and
 * falls back to the builder's current values for keys that are absent.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.styling.BlendOverlapMode;
import com.luciad.view.lightspeed.styling.DashPattern;
import com.luciad.view.lightspeed.styling.LineStyle;
import com.luciad.view.lightspeed.styling.LineStyleBuilder;
import com.luciad.view.lightspeed.styling.Style;

public class LineStyleCodec extends CustomizableStyleCodec<LineStyleBuilder> {

  /**
   * Construct a new LineStyleCodec.
   */
  public LineStyleCodec() {
    this("lineStyle.");
  }

  /**
   * Construct new line style codec with the specified keyPrefix.
   *
   * @param aKeyPrefix the key prefix for the properties.
   */
  protected LineStyleCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean accepts(StyleLayerBinding aStyleLayerBinding) {
    // Requires the style class to be exactly LineStyle, so subclasses are rejected.
    return super.accepts(aStyleLayerBinding) && LineStyle.class.equals(aStyleLayerBinding.getStyle().getValue().getClass());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void encodeStyle(Style aZoomStyle, String aKeyModifier, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeStyle(aZoomStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    LineStyle lineStyle = (LineStyle) aZoomStyle;
    aProperties.setColor(aKeyModifier + getKeyPrefix() + "lineColor", lineStyle.getColor());
    aProperties.setDouble(aKeyModifier + getKeyPrefix() + "lineWidth", lineStyle.getWidth());
    // The mode is stored by enum name so decodeStyle can restore it with BlendOverlapMode.valueOf.
    aProperties.setString(aKeyModifier + getKeyPrefix() + "blendOverlapMode", lineStyle.getBlendOverlapMode().name());

    DashPattern dashPattern = lineStyle.getDashPattern();
    // Without a dash pattern no dash keys are written, and decoding then leaves the builder's
    // pattern alone unless it already has one.
    if (dashPattern != null) {
      aProperties.setInt(aKeyModifier + getKeyPrefix() + "dashPattern.stipplePattern", dashPattern.getStipplePattern());
      aProperties.setInt(aKeyModifier + getKeyPrefix() + "dashPattern.patternScale", dashPattern.getPatternScale());
    }
  }

  @Override
  protected void encodeInternalFlags(Style aZoomStyle, String aKeyModifier, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeInternalFlags(aZoomStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    LineStyle lineStyle = (LineStyle) aZoomStyle;
    // The width is truncated to an int; decodeInternalFlags only uses it when no exact width is
    // stored.
    aProperties.setInt(aKeyModifier + getKeyPrefix() + "lineWidthAsInt.internal", (int) lineStyle.getWidth());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void decodeStyle(String aKeyModifier, TLcyStringProperties aProperties, LineStyleBuilder aStyleContext, StyleLayerBinding aStyleLayerBinding) {
    super.decodeStyle(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    LineStyle lineStyle = aStyleContext.build();
    aStyleContext.color(aProperties.getColor(aKeyModifier + getKeyPrefix() + "lineColor", lineStyle.getColor()));
    // Width is read back as a float, so a stored double is narrowed; a missing key keeps the
    // builder's width.
    aStyleContext.width(aProperties.getFloat(aKeyModifier + getKeyPrefix() + "lineWidth", lineStyle.getWidth()));

    // This key is never written by encodeStyle; when present it is read as a plain boolean instead
    // of a mode name.
    if (aProperties.containsKey(aKeyModifier + getKeyPrefix() + "blendOverlap")) {
      //The boolean blend overlap key takes precedence when present
      boolean blendOverlap = aProperties.getBoolean(aKeyModifier + getKeyPrefix() + "blendOverlap", lineStyle.isBlendOverlap());
      aStyleContext.blendOverlap(blendOverlap);
    } else {
      String blendMode = aProperties.getString(aKeyModifier + getKeyPrefix() + "blendOverlapMode", BlendOverlapMode.DEFAULT.name());
      // valueOf throws IllegalArgumentException for a stored name that is not a BlendOverlapMode
      // constant; a missing key yields DEFAULT.
      aStyleContext.blendOverlapMode(BlendOverlapMode.valueOf(blendMode));
    }
    // True when either dash key is stored; each key is then read separately so a missing one can
    // fall back to the builder's current pattern.
    boolean hasPatternScale = aProperties.containsKey(aKeyModifier + getKeyPrefix() + "dashPattern.stipplePattern") ||
                              aProperties.containsKey(aKeyModifier + getKeyPrefix() + "dashPattern.patternScale");
    if (hasPatternScale || lineStyle.getDashPattern() != null) {
      DashPattern dashPattern;
      if (hasPatternScale) {
        DashPattern defaultPattern = lineStyle.getDashPattern();
        // The stipple value is narrowed to short, so stored ints above 32767 wrap; for example
        // 65535 becomes -1.
        dashPattern = new DashPattern((short) (aProperties.containsKey(aKeyModifier + getKeyPrefix() + "dashPattern.stipplePattern") ? aProperties.getInt(aKeyModifier + getKeyPrefix() + "dashPattern.stipplePattern", 0) : defaultPattern.getStipplePattern()),
                                      aProperties.containsKey(aKeyModifier + getKeyPrefix() + "dashPattern.patternScale") ? aProperties.getInt(aKeyModifier + getKeyPrefix() + "dashPattern.patternScale", 0) : defaultPattern.getPatternScale());
      } else {
        // Reached only when neither key is stored, so both reads return the current pattern's
        // values and the pattern is rebuilt unchanged.
        dashPattern = new DashPattern((short) aProperties.getInt(aKeyModifier + getKeyPrefix() + "dashPattern.stipplePattern", lineStyle.getDashPattern().getStipplePattern()),
                                      aProperties.getInt(aKeyModifier + getKeyPrefix() + "dashPattern.patternScale", lineStyle.getDashPattern().getPatternScale()));
      }

      aStyleContext.dashPattern(dashPattern);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void decodeInternalFlags(String aKeyModifier, TLcyStringProperties aProperties, LineStyleBuilder aStyleContext, StyleLayerBinding aStyleLayerBinding) {
    super.decodeInternalFlags(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    LineStyle lineStyle = aStyleContext.build();

    // The integer width only applies without the exact "lineWidth" key; for example with only
    // "lineWidthAsInt.internal"=3 stored, the width becomes 3.
    if (aProperties.containsKey(aKeyModifier + getKeyPrefix() + "lineWidthAsInt.internal") && !aProperties.containsKey(aKeyModifier + getKeyPrefix() + "lineWidth")) {
      aStyleContext.width(aProperties.getInt(aKeyModifier + getKeyPrefix() + "lineWidthAsInt.internal", (int) lineStyle.getWidth()));
    }
  }

  /**
   * Create default context for line style.
   */
  @Override
  protected LineStyleBuilder createDefaultContext() {
    return LineStyle.newBuilder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "Customizable line style context codec";
  }
}
