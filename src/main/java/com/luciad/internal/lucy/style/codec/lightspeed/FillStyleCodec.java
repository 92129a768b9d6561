package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle.StipplePattern;

/**
 * <p>Codec for {@link TLspFillStyle}</p>
 */
public class FillStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Creates a new {@link FillStyleCodec}.
   */
  public FillStyleCodec() {
    this("fillStyle.");
  }

  /**
   * Creates a new {@link FillStyleCodec}.
   *
   * @param aPrefixCodec The prefix which has to be put in front of the encoded keys. It also contains the keys required for decoding.
   */
  protected FillStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Requires the exact class, so subclasses of the fill style are not handled by this codec.
    return super.supports(aCustomizableStyleContext) && TLspFillStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);

    TLspFillStyle fillStyle = (TLspFillStyle) aStyle;
    aPropertiesSFCT.putColor(aPrefix + getPrefix() + "fillColor", fillStyle.getColor());

    StipplePattern stipplePattern = fillStyle.getStipplePattern();
    String stipplePatternName = formatStipplePattern(stipplePattern);
    // Patterns without a textual form are not written, so on decoding the builder keeps its
    // current pattern.
    if (stipplePatternName != null) {
      aPropertiesSFCT.putString(aPrefix + getPrefix() + "stipplePattern.stipplePatternName", stipplePatternName);
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodePrivateStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);

    // An EMPTY_TONE stipple pattern is stored as FULL_TONE, with the style stored as disabled
    TLspFillStyle fillStyle = (TLspFillStyle) aStyle;
    StipplePattern stipplePattern = fillStyle.getStipplePattern();
    if (StipplePattern.EMPTY_TONE.equals(stipplePattern)) {
      String stipplePatternName = formatStipplePattern(StipplePattern.FULL_TONE);
      if (stipplePatternName != null) {
        aPropertiesSFCT.putString(aPrefix + getPrefix() + "stipplePattern.stipplePatternName", stipplePatternName);
      }

      // Writes the same key that decodeStyleDefaults reads, so the two must stay in sync.
      aPropertiesSFCT.putBoolean(aPrefix + getPrefix() + "customizableStyle." + "enabled", false);
    }
  }

  /**
   * @param aPrefix                   The prefix where we search for keys. Useful in combination with maps, lists, ... Keys are resolved by adding {@code aPrefix} before the actual key.
   * @param aProperties               The properties containing the data.
   * @param aStyleBuilderSFCT         The builder which needs to be initialized with the decoded values in {@code aProperties}.
   * @param aCustomizableStyleContext The {@link TLcyLspCustomizableStyleContext} containing a lot of important information, such as the layer and (private) key mode.
   */
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLspFillStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    // The builder is built only to supply fallback values for keys that are missing.
    TLspFillStyle fillStyle = aStyleBuilderSFCT.build();
    aStyleBuilderSFCT.color(aProperties.getColor(aPrefix + getPrefix() + "fillColor", fillStyle.getColor()));

    String stipplePatternName = aProperties.getString(aPrefix + getPrefix() + "stipplePattern.stipplePatternName", null);
    // An absent key falls back to the current pattern; an unrecognised name parses to null and is
    // skipped, which also leaves the current pattern in place.
    StipplePattern stipplePattern = (stipplePatternName != null) ? parseStipplePattern(stipplePatternName) : fillStyle.getStipplePattern();
    if (stipplePattern != null) {
      aStyleBuilderSFCT.stipplePattern(stipplePattern);
    }
  }

  protected void decodeStyleDefaults(String aPrefix, TLcyStringProperties aProperties, TLspFillStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);

    TLspFillStyle fillStyle = aStyleBuilderSFCT.build();
    // When the key is absent, the enabled state of the style in the context is the fallback.
    boolean enabled = aProperties.getBoolean(aPrefix + getPrefix() + "customizableStyle." + "enabled", aCustomizableStyleContext.getStyle().isEnabled());
    // With public and private keys, an enabled style with an EMPTY_TONE stipple pattern is decoded as FULL_TONE
    String stipplePatternName = aProperties.getString(aPrefix + getPrefix() + "stipplePattern.stipplePatternName", null);
    StipplePattern stipplePattern = (stipplePatternName != null) ? parseStipplePattern(stipplePatternName) : fillStyle.getStipplePattern();
    // Only in the combined key mode is an enabled EMPTY_TONE turned into FULL_TONE; a disabled
    // style, or any other mode, keeps EMPTY_TONE as decoded.
    if (getKeyMode() == KeyMode.PUBLIC_AND_PRIVATE_KEYS && enabled && StipplePattern.EMPTY_TONE.equals(stipplePattern)) {
      aStyleBuilderSFCT.stipplePattern(StipplePattern.FULL_TONE);
    }
  }

  /**
   * Creates a new fill builder.
   *
   * @return A new fill builder.
   */
  protected TLspFillStyle.Builder createFillBuilder() {
    return TLspFillStyle.newBuilder();
  }

  /**
   * Converts the given string to a stipple pattern.
   *
   * @param aStipplePatternString A stipple pattern in textual form.
   * @return A stipple pattern, or {@code null} if the string does not match any known pattern.
   */
  public static StipplePattern parseStipplePattern(String aStipplePatternString) {
    // These names must match the ones in formatStipplePattern exactly, so that a pattern written
    // out is read back unchanged.
    if ("FULL_TONE".equals(aStipplePatternString)) {
      return StipplePattern.FULL_TONE;
    } else if ("EMPTY_TONE".equals(aStipplePatternString)) {
      return StipplePattern.EMPTY_TONE;
    } else if ("HALF_TONE".equals(aStipplePatternString)) {
      return StipplePattern.HALF_TONE;
    } else if ("HALF_TONE_2x2".equals(aStipplePatternString)) {
      return StipplePattern.HALF_TONE_2x2;
    } else if ("HALF_TONE_8x8".equals(aStipplePatternString)) {
      return StipplePattern.HALF_TONE_8x8;
    } else if ("HATCHED".equals(aStipplePatternString)) {
      return StipplePattern.HATCHED;
    } else if ("ONE_DOT".equals(aStipplePatternString)) {
      return StipplePattern.ONE_DOT;
    } else if ("SIXTEEN_DOTS".equals(aStipplePatternString)) {
      return StipplePattern.SIXTEEN_DOTS;
    }
    // Unknown and null input both give null, which the callers treat as "keep the current
    // pattern".
    return null;
  }

  /**
   * Converts the given stipple pattern to a string.
   *
   * @param aStipplePattern A stipple pattern.
   * @return A textual representation of the stipple pattern, or {@code null} if an unknown enum value is passed in.
   */
  public static String formatStipplePattern(StipplePattern aStipplePattern) {
    // A null pattern or one not listed here gives null, and encodeStyle then skips the key.
    if (StipplePattern.FULL_TONE.equals(aStipplePattern)) {
      return "FULL_TONE";
    } else if (StipplePattern.EMPTY_TONE.equals(aStipplePattern)) {
      return "EMPTY_TONE";
    } else if (StipplePattern.HALF_TONE.equals(aStipplePattern)) {
      return "HALF_TONE";
    } else if (StipplePattern.HALF_TONE_2x2.equals(aStipplePattern)) {
      return "HALF_TONE_2x2";
    } else if (StipplePattern.HALF_TONE_8x8.equals(aStipplePattern)) {
      return "HALF_TONE_8x8";
    } else if (StipplePattern.HATCHED.equals(aStipplePattern)) {
      return "HATCHED";
    } else if (StipplePattern.ONE_DOT.equals(aStipplePattern)) {
      return "ONE_DOT";
    } else if (StipplePattern.SIXTEEN_DOTS.equals(aStipplePattern)) {
      return "SIXTEEN_DOTS";
    }
    return null;
  }

  @Override
  public String toString() {
    return "Customizable fill style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createFillBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Narrows the builder type for the typed overload; this relies on createStyleBuilder returning
    // a fill builder.
    decodeStyleDefaults(aPrefix, aProperties, (TLspFillStyle.Builder) aStyleBuilderSFCT, aCustomizableStyleContext);
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Narrows the builder type for the typed overload; this relies on createStyleBuilder returning
    // a fill builder.
    decodeStyle(aPrefix, aProperties, (TLspFillStyle.Builder) aStyleBuilderSFCT, aCustomizableStyleContext);
  }
}
