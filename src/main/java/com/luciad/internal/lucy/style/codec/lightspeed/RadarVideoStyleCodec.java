/*
 * Saves and restores a radar video style as string properties: colors, afterglow mode and
 * duration, amplitude threshold and intensity as public keys, plus two ".internal" afterglow
 * durations, one per afterglow mode. Each encode and decode step calls the base class first, then
 * reads or writes keys built from aKeyPrefix and the codec prefix. Decoding uses the builder's
 * current built values as defaults, and the private decode picks the duration matching the
 * builder's afterglow mode.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

public class RadarVideoStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Default relative afterglow duration, stored when the style's afterglow mode is not relative.
   */
  public static final double DEFAULT_BLIP_AFTERGLOW_RELATIVE = 2.0;

  public RadarVideoStyleCodec() {
    // With the default prefix and an empty aKeyPrefix the blip color is stored under
    // "radarVideoStyle.blipColor".
    this("radarVideoStyle.");
  }

  public RadarVideoStyleCodec(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public final boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Only exactly TLspRadarVideoStyle is accepted; a subclass instance fails the class
    // comparison.
    return super.supports(aStyleContext) && TLspRadarVideoStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aKeyPrefix, aProperties, aStyleContext);

    TLspRadarVideoStyle radarVideoStyle = asRadarVideoStyle(aStyle);
    aProperties.putColor(aKeyPrefix + getPrefix() + "blipColor", radarVideoStyle.getBlipColor());
    aProperties.putColor(aKeyPrefix + getPrefix() + "backgroundColor", radarVideoStyle.getBackgroundColor());
    aProperties.putColor(aKeyPrefix + getPrefix() + "blipAfterglowColor", radarVideoStyle.getBlipAfterglowColor());
    // The mode is stored by name, restored with valueOf in decodeStyle, which throws
    // IllegalArgumentException on an unknown name.
    aProperties.putString(aKeyPrefix + getPrefix() + "blipAfterglowMode", radarVideoStyle.getBlipAfterglowMode().name());
    aProperties.putDouble(aKeyPrefix + getPrefix() + "blipAfterglowDuration", radarVideoStyle.getBlipAfterglow());
    aProperties.putDouble(aKeyPrefix + getPrefix() + "amplitudeThreshold", radarVideoStyle.getAmplitudeThreshold());
    aProperties.putDouble(aKeyPrefix + getPrefix() + "intensity", radarVideoStyle.getIntensity());
  }

  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aProperties, TLspRadarVideoStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodeStyle(aKeyPrefix, aProperties, aStyleBuilder, aStyleContext);

    // Building captures the builder's state after the base decode so each absent key keeps that
    // value.
    TLspRadarVideoStyle radarVideoStyle = aStyleBuilder.build();
    aStyleBuilder.blipColor(aProperties.getColor(aKeyPrefix + getPrefix() + "blipColor", radarVideoStyle.getBlipColor()));
    aStyleBuilder.backgroundColor(aProperties.getColor(aKeyPrefix + getPrefix() + "backgroundColor", radarVideoStyle.getBackgroundColor()));
    aStyleBuilder.blipAfterglowColor(aProperties.getColor(aKeyPrefix + getPrefix() + "blipAfterglowColor", radarVideoStyle.getBlipAfterglowColor()));
    TLspRadarVideoStyle.AfterglowMode afterglowMode = TLspRadarVideoStyle.AfterglowMode.valueOf(
      aProperties.getString(aKeyPrefix + getPrefix() + "blipAfterglowMode", radarVideoStyle.getBlipAfterglowMode().name()));
    aStyleBuilder.blipAfterglowMode(afterglowMode);
    aStyleBuilder.blipAfterglow(aProperties.getDouble(aKeyPrefix + getPrefix() + "blipAfterglowDuration", radarVideoStyle.getBlipAfterglow()));
    aStyleBuilder.amplitudeThreshold(aProperties.getDouble(aKeyPrefix + getPrefix() + "amplitudeThreshold", radarVideoStyle.getAmplitudeThreshold()));
    aStyleBuilder.intensity(aProperties.getDouble(aKeyPrefix + getPrefix() + "intensity", radarVideoStyle.getIntensity()));
  }


  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodePrivateStyle(aStyle, aKeyPrefix, aProperties, aStyleContext);

    TLspRadarVideoStyle radarVideoStyle = asRadarVideoStyle(aStyle);

    // Both durations are always written so the other mode has a value to switch to. In RELATIVE
    // mode with afterglow 3.5, the relative slot gets 3.5 and the absolute slot gets the afterglow
    // of a fresh default style; otherwise the absolute slot gets the style's value and the
    // relative slot gets 2.0.
    if (radarVideoStyle.getBlipAfterglowMode() == TLspRadarVideoStyle.AfterglowMode.RELATIVE) {
      aProperties.putDouble(aKeyPrefix + getPrefix() + "blipAfterglowDurationRelative.internal", radarVideoStyle.getBlipAfterglow());
      aProperties.putDouble(aKeyPrefix + getPrefix() + "blipAfterglowDurationAbsolute.internal", TLspRadarVideoStyle.newBuilder().build().getBlipAfterglow());
    } else {
      aProperties.putDouble(aKeyPrefix + getPrefix() + "blipAfterglowDurationAbsolute.internal", radarVideoStyle.getBlipAfterglow());
      aProperties.putDouble(aKeyPrefix + getPrefix() + "blipAfterglowDurationRelative.internal", DEFAULT_BLIP_AFTERGLOW_RELATIVE);
    }
  }

  protected void decodePrivateStyle(String aKeyPrefix, TLcyStringProperties aProperties, TLspRadarVideoStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodePrivateStyle(aKeyPrefix, aProperties, aStyleBuilder, aStyleContext);

    TLspRadarVideoStyle radarVideoStyle = aStyleBuilder.build();

    // The mode comes from the builder, so the duration read matches whichever mode this builder
    // now holds; without a stored slot the current afterglow stays.
    TLspRadarVideoStyle.AfterglowMode afterglowMode = radarVideoStyle.getBlipAfterglowMode();
    if (afterglowMode == TLspRadarVideoStyle.AfterglowMode.RELATIVE) {
      aStyleBuilder.blipAfterglow(aProperties.getDouble(aKeyPrefix + getPrefix() + "blipAfterglowDurationRelative.internal", radarVideoStyle.getBlipAfterglow()));
    } else {
      aStyleBuilder.blipAfterglow(aProperties.getDouble(aKeyPrefix + getPrefix() + "blipAfterglowDurationAbsolute.internal", radarVideoStyle.getBlipAfterglow()));
    }
  }

  private static TLspRadarVideoStyle asRadarVideoStyle(ALspStyle aStyle) {
    // Class.cast throws ClassCastException for any other style type, so a mismatched style fails
    // here rather than later.
    return TLspRadarVideoStyle.class.cast(aStyle);
  }


  /**
   * Subclasses may override this to supply another radar video builder; createStyleBuilder
   * delegates to it.
   */
  protected TLspRadarVideoStyle.Builder createRadarVideoBuilder() {
    return TLspRadarVideoStyle.newBuilder();
  }

  /**
   * The string representation of a {@code RadarVideoStyleCodec}
   * is "Customizable radar video style context codec".
   * @return "Customizable radar video style context codec"
   */
  @Override
  public String toString() {
    return "Customizable radar video style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createRadarVideoBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aKeyPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    // Narrows the generic builder to the radar video builder; any other builder type fails the
    // cast with ClassCastException.
    decodePrivateStyle(aKeyPrefix, aProperties, (TLspRadarVideoStyle.Builder) aStyleBuilder, aStyleContext);
  }

  @Override
  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aStyleContext) {
    decodeStyle(aKeyPrefix, aProperties, (TLspRadarVideoStyle.Builder) aStyleBuilder, aStyleContext);
  }
}
