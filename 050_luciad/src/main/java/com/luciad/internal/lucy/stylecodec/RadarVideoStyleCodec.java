/*
 * Maps a TLspRadarVideoStyle to and from a com.luciad.lucy.util.e.e map. Keys are the caller's
 * prefix, then this codec's key prefix, then a property name. writeStyle and readStyle carry three
 * colors, the afterglow mode by name, the afterglow duration, the amplitude threshold and the
 * intensity, and reading falls back to the values already in the builder. The internal pair keeps
 * one afterglow duration per mode: the active mode's value comes from the style, and the inactive
 * mode gets a default. Reading starts from the builder createContext returns, and the f-typed
 * overloads cast it before delegating.
 */
package com.luciad.internal.lucy.stylecodec;

import com.luciad.lucy.map.f.a.a;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

public class RadarVideoStyleCodec extends AbstractStyleCodec {
  /**
   * Relative afterglow duration written to the relative internal key whenever the style uses a
   * mode other than RELATIVE.
   */
  public static final double DEFAULT_RELATIVE_AFTERGLOW = 2.0;
  public RadarVideoStyleCodec() {
    this("radarVideoStyle.");
  }

  public RadarVideoStyleCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  @Override
  public final boolean accepts(a aContext) {
    // Exact class match, and the method is final, so subclasses of this codec cannot widen what it
    // accepts.
    return super.accepts(aContext) && TLspRadarVideoStyle.class.equals(aContext.eMN().cru().getClass());
  }

  @Override
  protected void writeStyle(e aPaintRepresentation, String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, a aContext) {
    super.writeStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    TLspRadarVideoStyle radarVideoStyle = (TLspRadarVideoStyle) aPaintRepresentation;

    aPropertiesMap.g(aPrefix + getKeyPrefix() + "blipColor",
                   radarVideoStyle.getBlipColor());
    aPropertiesMap.g(aPrefix + getKeyPrefix() + "backgroundColor",
                   radarVideoStyle.getBackgroundColor());
    aPropertiesMap.g(aPrefix + getKeyPrefix() + "blipAfterglowColor",
                   radarVideoStyle.getBlipAfterglowColor());
    aPropertiesMap.da(aPrefix + getKeyPrefix() + "blipAfterglowMode",
                   radarVideoStyle.getBlipAfterglowMode().name());
    aPropertiesMap.f(aPrefix + getKeyPrefix() + "blipAfterglowDuration",
                   radarVideoStyle.getBlipAfterglow());
    aPropertiesMap.f(aPrefix + getKeyPrefix() + "amplitudeThreshold",
                   radarVideoStyle.getAmplitudeThreshold());
    aPropertiesMap.f(aPrefix + getKeyPrefix() + "intensity",
                   radarVideoStyle.getIntensity());
  }

  protected void readStyle(String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, TLspRadarVideoStyle.Builder aContext, a aLucyStyleContext) {
    super.readStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    // Building a snapshot exposes the builder's current values as defaults, so any key missing
    // from the map leaves that setting unchanged.
    TLspRadarVideoStyle defaultRepresentation = aContext.build();

    aContext.blipColor(aPropertiesMap.getColor(aPrefix + getKeyPrefix() + "blipColor", defaultRepresentation.getBlipColor()));
    aContext.backgroundColor(aPropertiesMap.getColor(aPrefix + getKeyPrefix() + "backgroundColor", defaultRepresentation.getBackgroundColor()));
    aContext.blipAfterglowColor(aPropertiesMap.getColor(aPrefix + getKeyPrefix() + "blipAfterglowColor", defaultRepresentation.getBlipAfterglowColor()));
    // valueOf throws IllegalArgumentException if the stored name matches no AfterglowMode
    // constant.
    aContext.blipAfterglowMode(TLspRadarVideoStyle.AfterglowMode.valueOf(
        aPropertiesMap.aq(aPrefix + getKeyPrefix() + "blipAfterglowMode", defaultRepresentation.getBlipAfterglowMode().name())
    ));
    // Read without regard to mode; readInternalStyle sets the same builder property from the
    // per-mode internal keys.
    aContext.blipAfterglow(aPropertiesMap.d(aPrefix + getKeyPrefix() + "blipAfterglowDuration", defaultRepresentation.getBlipAfterglow()));
    aContext.amplitudeThreshold(aPropertiesMap.d(aPrefix + getKeyPrefix() + "amplitudeThreshold", defaultRepresentation.getAmplitudeThreshold()));
    aContext.intensity(aPropertiesMap.d(aPrefix + getKeyPrefix() + "intensity", defaultRepresentation.getIntensity()));
  }

  @Override
  protected void writeInternalStyle(e aPaintRepresentation, String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, a aContext) {
    super.writeInternalStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    TLspRadarVideoStyle radarVideoStyle = (TLspRadarVideoStyle) aPaintRepresentation;

    /*
     * Both the absolute and the relative afterglow are stored; the one that is not in use gets its default value.
     */
    if (radarVideoStyle.getBlipAfterglowMode() == TLspRadarVideoStyle.AfterglowMode.RELATIVE) {
      aPropertiesMap.f(aPrefix + getKeyPrefix() + "blipAfterglowDurationRelative.internal",
                    radarVideoStyle.getBlipAfterglow());
      // The inactive absolute slot gets the afterglow of a freshly built default style, not the
      // current one. Example: RELATIVE with afterglow 3.0 stores relative 3.0 and absolute equal
      // to the default; any other mode with 10.0 stores absolute 10.0 and relative 2.0.
      aPropertiesMap.f(aPrefix + getKeyPrefix() + "blipAfterglowDurationAbsolute.internal",
                    TLspRadarVideoStyle.newBuilder().build().getBlipAfterglow());
    } else {
      aPropertiesMap.f(aPrefix + getKeyPrefix() + "blipAfterglowDurationAbsolute.internal",
                    radarVideoStyle.getBlipAfterglow());
      aPropertiesMap.f(aPrefix + getKeyPrefix() + "blipAfterglowDurationRelative.internal",
                    DEFAULT_RELATIVE_AFTERGLOW);
    }
  }

  protected void readInternalStyle(String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, TLspRadarVideoStyle.Builder aContext, a aLucyStyleContext) {
    super.readInternalStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    TLspRadarVideoStyle defaultRepresentation = aContext.build();

    // The builder's current mode picks which per-mode key is read, so the mode has to be set
    // before the matching duration is applied; either read defaults to the current afterglow.
    if (defaultRepresentation.getBlipAfterglowMode() == TLspRadarVideoStyle.AfterglowMode.RELATIVE) {
      aContext.blipAfterglow(aPropertiesMap.d(aPrefix + getKeyPrefix() + "blipAfterglowDurationRelative.internal", defaultRepresentation.getBlipAfterglow()));
    } else {
      aContext.blipAfterglow(aPropertiesMap.d(aPrefix + getKeyPrefix() + "blipAfterglowDurationAbsolute.internal", defaultRepresentation.getBlipAfterglow()));
    }
  }

  /**
   * Each call returns a fresh builder holding the style's defaults; createContext delegates here.
   */
  protected TLspRadarVideoStyle.Builder createBuilder() {
    return TLspRadarVideoStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable radar video style context codec";
  }

  @Override
  protected f createContext() {
    return createBuilder();
  }

  @Override
  protected void readInternalStyle(String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, f aContext, a aLucyStyleContext) {
    // The cast requires the context to be a TLspRadarVideoStyle.Builder, such as the one
    // createContext returns; any other f throws ClassCastException.
    readInternalStyle(aPrefix, aPropertiesMap, (TLspRadarVideoStyle.Builder) aContext, aLucyStyleContext);
  }

  @Override
  protected void readStyle(String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, f aContext, a aLucyStyleContext) {
    readStyle(aPrefix, aPropertiesMap, (TLspRadarVideoStyle.Builder) aContext, aLucyStyleContext);
  }
}
