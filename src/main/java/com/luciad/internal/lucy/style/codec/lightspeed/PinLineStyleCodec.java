/*
 * Converts a pin line style to and from string properties under a per-codec key prefix.
 * encodeStyle stores the color, the exact width, the blend overlap mode name and, when present,
 * the dash pattern's stipple and scale. encodePrivateStyle stores a truncated integer width for
 * the UI. readProperties and readInternalProperties, reached through the decode hooks, fill the
 * builder from createStyleBuilder and fall back to a build of its current state for absent keys.
 * readProperties also accepts an older boolean blend overlap key.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;

/**
 * Codec that stores and restores a {@link TLspPinLineStyle} in string properties.
 */
public class PinLineStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Uses the prefix "pinLineStyle.", giving keys such as the full prefix followed by
   * "pinLineStyle.pinLineColor".
   */
  public PinLineStyleCodec() {
    this("pinLineStyle.");
  }

  protected PinLineStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Matches the exact class, so subclasses of TLspPinLineStyle are rejected.
    return super.supports(aStyleContext) && TLspPinLineStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aFullPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aContext) {
    super.encodeStyle(aStyle, aFullPrefix, aProperties, aContext);
    TLspPinLineStyle pinLineStyle = (TLspPinLineStyle) aStyle;
    aProperties.putColor(aFullPrefix + getPrefix() + "pinLineColor", pinLineStyle.getColor());
    aProperties.putDouble(aFullPrefix + getPrefix() + "pinLineWidth", pinLineStyle.getWidth());
    aProperties.putString(aFullPrefix + getPrefix() + "pinBlendOverlapMode", ((TLspPinLineStyle) aStyle).getBlendOverlap().name());

    // Both dash keys are written only for a non-null pattern. On decode, their absence means the
    // builder's pattern is kept as is.
    TLspLineStyle.DashPattern dashPattern = ((TLspPinLineStyle) aStyle).getDashPattern();
    if (dashPattern != null) {
      aProperties.putInt(aFullPrefix + getPrefix() + "dashPattern.stipplePattern", dashPattern.getStipplePattern());
      aProperties.putInt(aFullPrefix + getPrefix() + "dashPattern.patternScale", dashPattern.getPatternScale());
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aFullPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aContext) {
    super.encodePrivateStyle(aStyle, aFullPrefix, aProperties, aContext);

    TLspPinLineStyle pinLineStyle = (TLspPinLineStyle) aStyle;
    // With the style enabled, the current width is written truncated, so 3.6 becomes 3. With it
    // disabled, an existing integer width is kept and only a missing one is set to 1.
    boolean enabled = aContext.getStyle().isEnabled();
    if (enabled) {
      aProperties.putInt(aFullPrefix + getPrefix() + "pinLineWidthAsInt.internal", new Float(pinLineStyle.getWidth()).intValue());
    } else if (!aProperties.containsKey(aFullPrefix + getPrefix() + "pinLineWidthAsInt.internal")) {
      //when no value exists, write the minimum width
      aProperties.putInt(aFullPrefix + getPrefix() + "pinLineWidthAsInt.internal", 1);
    }
  }

  protected void readProperties(String aFullPrefix, TLcyStringProperties aProperties, TLspPinLineStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aContext) {
    super.decodeStyle(aFullPrefix, aProperties, aStyleBuilder, aContext);

    // Snapshot of the builder after the base decoding, supplying the defaults for every absent key
    // below.
    TLspPinLineStyle pinLineStyle = aStyleBuilder.build();
    aStyleBuilder.color(aProperties.getColor(aFullPrefix + getPrefix() + "pinLineColor", pinLineStyle.getColor()));
    aStyleBuilder.width(aProperties.getDouble(aFullPrefix + getPrefix() + "pinLineWidth", pinLineStyle.getWidth()));
    // A boolean pinBlendOverlap key takes precedence over the mode name. Without either key the
    // mode falls back to AUTO, and an unknown mode name makes valueOf throw
    // IllegalArgumentException.
    if (aProperties.containsKey(aFullPrefix + getPrefix() + "pinBlendOverlap")) {
      //support files without merge mode
      aStyleBuilder.blendOverlap(aProperties.getBoolean(aFullPrefix + getPrefix() + "pinBlendOverlap",
                                                        pinLineStyle.isBlendOverlap()));
    } else {
      aStyleBuilder.blendOverlap(TLspLineStyle.BlendOverlapMode.valueOf(aProperties.getString(aFullPrefix + getPrefix() + "pinBlendOverlapMode",
                                                                                             TLspLineStyle.BlendOverlapMode.AUTO.name())));
    }
    // Either dash key on its own counts as a stored pattern.
    boolean dashPatternStored =
        aProperties.containsKey(aFullPrefix + getPrefix() + "dashPattern.stipplePattern")
        || aProperties.containsKey(aFullPrefix + getPrefix() + "dashPattern.patternScale");

    // When no dash key is stored and the builder has no pattern, the builder is left without one.
    if (dashPatternStored || pinLineStyle.getDashPattern() != null) {
      TLspLineStyle.DashPattern pattern = null;
      // Components present in the properties replace the current pattern's. For example, a stored
      // patternScale of 4 with no stipple key keeps the current stipple and uses scale 4. The
      // stipple is cast to short, keeping only its low 16 bits.
      if (dashPatternStored) {
        /*
         *  Get the current dash pattern to read the default values, and override them with the stored values.
         */
        TLspLineStyle.DashPattern dashPattern = pinLineStyle.getDashPattern();

        //the dash pattern has been stored
        pattern = new TLspLineStyle.DashPattern(
            (short) (aProperties.containsKey(aFullPrefix + getPrefix() + "dashPattern.stipplePattern") ? aProperties.getInt(aFullPrefix + getPrefix() + "dashPattern.stipplePattern", 0) : dashPattern.getStipplePattern()),
            aProperties.containsKey(aFullPrefix + getPrefix() + "dashPattern.patternScale") ? aProperties.getInt(aFullPrefix + getPrefix() + "dashPattern.patternScale", 0) : dashPattern.getPatternScale()
        );
      } else {
        //no dash pattern stored, the current one provides the values
        pattern = new TLspLineStyle.DashPattern(
            (short) aProperties.getInt(aFullPrefix + getPrefix() + "dashPattern.stipplePattern", pinLineStyle.getDashPattern().getStipplePattern()),
            aProperties.getInt(aFullPrefix + getPrefix() + "dashPattern.patternScale", pinLineStyle.getDashPattern().getPatternScale())
        );
      }
      // Within this branch the rebuilt pattern replaces the builder's, even when it only repeats
      // the current values.
      aStyleBuilder.dashPattern(pattern);
    }
  }

  protected void readInternalProperties(String aFullPrefix, TLcyStringProperties aProperties, TLspPinLineStyle.Builder aStyleBuilder,
                                        TLcyLspCustomizableStyleContext aContext) {
    super.decodePrivateStyle(aFullPrefix, aProperties, aStyleBuilder, aContext);

    TLspPinLineStyle pinLineStyle = aStyleBuilder.build();
    // The internal integer width only replaces the exact width read by readProperties when it
    // differs from the truncated exact width, so 2.9 with internal 2 decodes as 2.9.
    float lineThickness = new Integer(aProperties.getInt(aFullPrefix + getPrefix() + "pinLineWidthAsInt.internal",
                                                         new Float(pinLineStyle.getWidth()).intValue())).floatValue();
    if (lineThickness != new Float(pinLineStyle.getWidth()).intValue()) {
      aStyleBuilder.width(lineThickness);
    }
  }

  /**
   * createStyleBuilder returns this builder, and both decode hooks cast their builder argument to
   * this type.
   */
  protected TLspPinLineStyle.Builder createPinLineStyleBuilder() {
    return TLspPinLineStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable pin line style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createPinLineStyleBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aFullPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder,
                                    TLcyLspCustomizableStyleContext aContext) {
    // The cast requires a TLspPinLineStyle.Builder, as produced by createStyleBuilder.
    readInternalProperties(aFullPrefix, aProperties, (TLspPinLineStyle.Builder) aStyleBuilder, aContext);
  }

  @Override
  protected void decodeStyle(String aFullPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aContext) {
    readProperties(aFullPrefix, aProperties, (TLspPinLineStyle.Builder) aStyleBuilder, aContext);
  }
}
