/*
 * Saves the settings of a radar video style as string properties and rebuilds a style context from
 * them. Each key is the prefix plus getStyleName() plus a property name. The write methods take
 * values from the style, and the read methods take them from the properties, with the target
 * context's current style supplying each default. The internal pair keeps separate absolute and
 * relative afterglow durations, so the slot not in use still holds a value, and reading picks one
 * slot by the afterglow mode.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.radar.video.style.BlipAfterglowMode;
import com.luciad.radar.video.style.RadarVideoStyle;
import com.luciad.radar.video.style.RadarVideoStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;

public class RadarVideoStyleCodec extends CustomizableStyleCodec<RadarVideoStyleContext> {

  /**
   * Written to the relative slot whenever the style's afterglow mode is not RELATIVE.
   */
  public static final double DEFAULT_RELATIVE_AFTERGLOW_DURATION = 2.0;

  public RadarVideoStyleCodec() {
    // Passes "radarVideoStyle." as the base key.
    this("radarVideoStyle.");
  }

  public RadarVideoStyleCodec(String aBaseKey) {
    super(aBaseKey);
  }

  @Override
  public final boolean isApplicable(StyleLayerBinding aBinding) {
    // Compares exact classes, so a subclass of RadarVideoStyle does not match; the method is
    // final, so subclasses of this codec cannot widen the test.
    return super.isApplicable(aBinding) && RadarVideoStyle.class.equals(aBinding.getStyle().getImplementation().getClass());
  }

  @Override
  protected void writeProperties(ALspStyle aStyle, String aPrefix, TLcyStringProperties aTarget, StyleLayerBinding aSource) {
    super.writeProperties(aStyle, aPrefix, aTarget, aSource);
    RadarVideoStyle radarVideoStyle = (RadarVideoStyle) aStyle;
    aTarget.putColor(aPrefix + getStyleName() + "blipColor", radarVideoStyle.getBlipColor());
    aTarget.putColor(aPrefix + getStyleName() + "backgroundColor", radarVideoStyle.getBackgroundColor());
    aTarget.putColor(aPrefix + getStyleName() + "blipAfterglowColor", radarVideoStyle.getBlipAfterglowColor());
    // The mode is stored by its enum name, and readProperties turns it back with valueOf.
    aTarget.putString(aPrefix + getStyleName() + "blipAfterglowMode", radarVideoStyle.getBlipAfterglowMode().name());
    aTarget.putDouble(aPrefix + getStyleName() + "blipAfterglowDuration", radarVideoStyle.getBlipAfterglowDuration());
    aTarget.putDouble(aPrefix + getStyleName() + "amplitudeThreshold", radarVideoStyle.getAmplitudeThreshold());
    aTarget.putDouble(aPrefix + getStyleName() + "intensity", radarVideoStyle.getIntensity());
  }

  @Override
  protected void readProperties(String aPrefix, TLcyStringProperties aSource, RadarVideoStyleContext aTarget, StyleLayerBinding aBinding) {
    super.readProperties(aPrefix, aSource, aTarget, aBinding);
    // Each setter falls back to the value already on the target, so absent keys leave that value
    // unchanged.
    RadarVideoStyle defaultStyle = aTarget.getStyle();
    aTarget.setBlipColor(aSource.getColor(aPrefix + getStyleName() + "blipColor", defaultStyle.getBlipColor()));
    aTarget.setBackgroundColor(aSource.getColor(aPrefix + getStyleName() + "backgroundColor", defaultStyle.getBackgroundColor()));
    aTarget.setBlipAfterglowColor(aSource.getColor(aPrefix + getStyleName() + "blipAfterglowColor", defaultStyle.getBlipAfterglowColor()));
    // An unknown stored mode name makes valueOf throw IllegalArgumentException, which is not
    // caught here.
    aTarget.setBlipAfterglowMode(BlipAfterglowMode.valueOf(aSource.getString(aPrefix + getStyleName() + "blipAfterglowMode", defaultStyle.getBlipAfterglowMode().name())));
    aTarget.setBlipAfterglowDuration(aSource.getDouble(aPrefix + getStyleName() + "blipAfterglowDuration", defaultStyle.getBlipAfterglowDuration()));
    aTarget.setAmplitudeThreshold(aSource.getDouble(aPrefix + getStyleName() + "amplitudeThreshold", defaultStyle.getAmplitudeThreshold()));
    aTarget.setIntensity(aSource.getDouble(aPrefix + getStyleName() + "intensity", defaultStyle.getIntensity()));
  }

  @Override
  protected void writeInternalProperties(ALspStyle aStyle, String aPrefix, TLcyStringProperties aTarget, StyleLayerBinding aSource) {
    super.writeInternalProperties(aStyle, aPrefix, aTarget, aSource);
    RadarVideoStyle radarVideoStyle = (RadarVideoStyle) aStyle;
    // Both durations are always written: ABSOLUTE mode with 5.0 stores 5.0 as absolute and 2.0 as
    // relative.
    if (radarVideoStyle.getBlipAfterglowMode() == BlipAfterglowMode.RELATIVE) {
      aTarget.putDouble(aPrefix + getStyleName() + "blipAfterglowDurationRelative.internal", radarVideoStyle.getBlipAfterglowDuration());
      // In relative mode, the absolute slot gets the duration of the default context's style.
      aTarget.putDouble(aPrefix + getStyleName() + "blipAfterglowDurationAbsolute.internal", RadarVideoStyle.getDefaultContext().getStyle().getBlipAfterglowDuration());
    } else {
      aTarget.putDouble(aPrefix + getStyleName() + "blipAfterglowDurationAbsolute.internal", radarVideoStyle.getBlipAfterglowDuration());
      aTarget.putDouble(aPrefix + getStyleName() + "blipAfterglowDurationRelative.internal", DEFAULT_RELATIVE_AFTERGLOW_DURATION);
    }
  }

  @Override
  protected void readInternalProperties(String aPrefix, TLcyStringProperties aSource, RadarVideoStyleContext aTarget, StyleLayerBinding aBinding) {
    super.readInternalProperties(aPrefix, aSource, aTarget, aBinding);
    // The mode comes from the target's current style, so if readProperties ran first, it is the
    // mode just read.
    RadarVideoStyle defaultStyle = aTarget.getStyle();
    // the afterglow mode decides which stored duration applies
    if (defaultStyle.getBlipAfterglowMode() == BlipAfterglowMode.RELATIVE) {
      aTarget.setBlipAfterglowDuration(aSource.getDouble(aPrefix + getStyleName() + "blipAfterglowDurationRelative.internal", defaultStyle.getBlipAfterglowDuration()));
    } else {
      aTarget.setBlipAfterglowDuration(aSource.getDouble(aPrefix + getStyleName() + "blipAfterglowDurationAbsolute.internal", defaultStyle.getBlipAfterglowDuration()));
    }
  }

  @Override
  protected RadarVideoStyleContext createDefaultStyle() {
    // Supplies RadarVideoStyle's default context as this codec's default.
    return RadarVideoStyle.getDefaultContext();
  }

  @Override
  public String toString() {
    return "Customizable radar video style context codec";
  }
}
