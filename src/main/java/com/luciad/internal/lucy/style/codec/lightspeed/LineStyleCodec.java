/*
 * Converts a TLspLineStyle to and from string properties keyed by namespace plus a "lineStyle."
 * prefix. Encoding writes color, decimal width, blend overlap mode name and, when present, the
 * dash pattern's two integers, and it also writes a truncated integer width as an internal key.
 * decodeStyle and decodePrivateStyle cast the builder and pass it to decodeProperties and
 * decodeStrokeWidth. Both take a snapshot of the builder to get defaults, and decodeStrokeWidth
 * uses the integer width only when no decimal width is stored.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;

/**
 * Codec for {@code com.luciad.view.lightspeed.style.TLspLineStyle} in a
 * {@code TLcyLspCustomizableStyleContext}.
 */
public class LineStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Default prefix; with namespace "a." the width key becomes "a.lineStyle.lineWidth".
   */
  public LineStyleCodec() {
    this("lineStyle.");
  }

  protected LineStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Requires the exact TLspLineStyle class; subclasses do not match.
    return super.supports(aStyleContext) && TLspLineStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);

    TLspLineStyle lineStyle = (TLspLineStyle) aStyle;
    aStringProperties.putColor(aNameSpace + getPrefix() + "lineColor", lineStyle.getColor());
    aStringProperties.putDouble(aNameSpace + getPrefix() + "lineWidth", lineStyle.getWidth());
    // Stores the enum constant's name, which decodeProperties turns back into the constant with
    // valueOf.
    aStringProperties.putString(aNameSpace + getPrefix() + "blendOverlapMode", lineStyle.getBlendOverlap().name());
    TLspLineStyle.DashPattern dashPattern = lineStyle.getDashPattern();
    // With no dash pattern, neither dash key is written, so decoding keeps whatever pattern the
    // builder already holds.
    if (dashPattern != null) {
      aStringProperties.putInt(aNameSpace + getPrefix() + "dashPattern.stipplePattern", dashPattern.getStipplePattern());
      aStringProperties.putInt(aNameSpace + getPrefix() + "dashPattern.patternScale", dashPattern.getPatternScale());
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodePrivateStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);

    TLspLineStyle lineStyle = (TLspLineStyle) aStyle;
    // Casting truncates the width, so 2.9 is stored as 2; decodeStrokeWidth only uses this
    // integer when no exact width is stored.
    aStringProperties.putInt(aNameSpace + getPrefix() + "lineWidthAsInt.internal", (int) lineStyle.getWidth());
  }

  protected void decodeProperties(String aNameSpace,
                                  TLcyStringProperties aStringProperties,
                                  TLspLineStyle.Builder aStyleBuilder,
                                  TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodeStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);

    // The snapshot supplies the current builder values as defaults for absent color and width
    // keys.
    TLspLineStyle lineStyle = aStyleBuilder.build();
    aStyleBuilder.color(aStringProperties.getColor(aNameSpace + getPrefix() + "lineColor", lineStyle.getColor()));
    aStyleBuilder.width(aStringProperties.getDouble(aNameSpace + getPrefix() + "lineWidth", lineStyle.getWidth()));
    // A boolean "blendOverlap" key, when present, takes precedence over the "blendOverlapMode"
    // name that encodeStyle writes.
    if (aStringProperties.containsKey(aNameSpace + getPrefix() + "blendOverlap")) {
      aStyleBuilder.blendOverlap(aStringProperties.getBoolean(aNameSpace + getPrefix() + "blendOverlap", lineStyle.isBlendOverlap()));
    } else {
      // Without either key the mode defaults to AUTO rather than to the builder's current mode. An
      // unknown stored name makes valueOf throw IllegalArgumentException.
      aStyleBuilder.blendOverlap(TLspLineStyle.BlendOverlapMode.valueOf(aStringProperties.getString(aNameSpace + getPrefix() + "blendOverlapMode", TLspLineStyle.BlendOverlapMode.AUTO.name())));
    }

    // A pattern is rebuilt if at least one of the two dash keys is stored. A key that is missing
    // takes its value from the builder's current pattern.
    boolean dashPatternStored = aStringProperties.containsKey(aNameSpace + getPrefix() + "dashPattern.stipplePattern") || aStringProperties.containsKey(aNameSpace + getPrefix() + "dashPattern.patternScale");
    if (dashPatternStored || lineStyle.getDashPattern() != null) {
      final TLspLineStyle.DashPattern pattern;
      if (dashPatternStored) {
        TLspLineStyle.DashPattern dashPattern = lineStyle.getDashPattern();
        // The cast to short keeps only the low 16 bits of the stored stipple integer.
        pattern =
            new TLspLineStyle.DashPattern((short) (aStringProperties.containsKey(aNameSpace + getPrefix() + "dashPattern.stipplePattern") ? aStringProperties.getInt(aNameSpace + getPrefix() + "dashPattern.stipplePattern", 0) : dashPattern.getStipplePattern()),
                                          aStringProperties.containsKey(aNameSpace + getPrefix() + "dashPattern.patternScale") ? aStringProperties.getInt(aNameSpace + getPrefix() + "dashPattern.patternScale", 0) : dashPattern.getPatternScale());
      } else {
        // No dash keys are stored here, so both getInt calls return the builder's own values and
        // the result equals the current pattern.
        pattern =
            new TLspLineStyle.DashPattern((short) aStringProperties.getInt(aNameSpace + getPrefix() + "dashPattern.stipplePattern", lineStyle.getDashPattern().getStipplePattern()),
                                          aStringProperties.getInt(aNameSpace + getPrefix() + "dashPattern.patternScale", lineStyle.getDashPattern().getPatternScale()));
      }
      aStyleBuilder.dashPattern(pattern);
    }
  }

  /**
   * Runs after the public properties; the integer width is only used when no exact "lineWidth"
   * value is stored.
   */
  protected void decodeStrokeWidth(String aNameSpace,
                                   TLcyStringProperties aStringProperties,
                                   TLspLineStyle.Builder aStyleBuilder,
                                   TLcyLspCustomizableStyleContext aStyleContext) {
    // Calls the superclass version directly, because the decodePrivateStyle override would recurse
    // back into this method.
    super.decodePrivateStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);

    TLspLineStyle lineStyle = aStyleBuilder.build();
    // Example: a stored "lineWidthAsInt.internal" of 3 with no "lineWidth" key sets the width to
    // 3.0; if both keys are stored, the exact decimal width is kept.
    if (aStringProperties.containsKey(aNameSpace + getPrefix() + "lineWidthAsInt.internal") && !aStringProperties.containsKey(aNameSpace + getPrefix() + "lineWidth")) {
      aStyleBuilder.width(aStringProperties.getInt(aNameSpace + getPrefix() + "lineWidthAsInt.internal", (int) lineStyle.getWidth()));
    }
  }

  protected TLspLineStyle.Builder createLineStyleBuilder() {
    return TLspLineStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable line style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    // Delegates to the typed factory so that subclasses can supply their own line style builder.
    return createLineStyleBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aNameSpace,
                                    TLcyStringProperties aStringProperties,
                                    ALspStyle.Builder aStyleBuilder,
                                    TLcyLspCustomizableStyleContext aStyleContext) {
    // The cast assumes the builder came from createStyleBuilder; any other builder throws
    // ClassCastException.
    decodeStrokeWidth(aNameSpace, aStringProperties, (TLspLineStyle.Builder) aStyleBuilder, aStyleContext);
  }

  @Override
  protected void decodeStyle(String aNameSpace,
                             TLcyStringProperties aStringProperties,
                             ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aStyleContext) {
    // Same cast rule; the decoding work is done in decodeProperties.
    decodeProperties(aNameSpace, aStringProperties, (TLspLineStyle.Builder) aStyleBuilder, aStyleContext);
  }
}
