/*
 * Holds the immutable rendering settings of a radar video layer and creates them through a
 * self-typed builder. A builder starts from the defaults in its field initializers, or from an
 * existing style through asBuilder, which copies every value with all. build then copies the
 * builder's fields into a new style, so a builder can be changed and built again without affecting
 * styles it already made. Colors and the afterglow mode are never null and the afterglow is never
 * negative, because the builder setters reject such values before any style exists.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Color;
import java.util.Objects;

/**
 * Style of a radar video: the color of a fresh blip, the color it fades to, the background, how
 * long a blip stays visible (in seconds, or in revolutions of the sweep line), the amplitude below
 * which blips are not shown and the color intensity amplification.
 */
public final class TLspRadarVideoStyle extends ALspStyle {

  /**
   * How the blip afterglow duration is expressed: in seconds or in revolutions of the radar.
   */
  public enum AfterglowMode {
    ABSOLUTE,
    RELATIVE
  }

  /**
   * Never null: every value reaching these fields passes a builder setter that rejects null, or is
   * one of the non-null defaults.
   */
  private final Color blipColor;
  private final Color blipAfterglowColor;
  private final Color backgroundColor;
  private final AfterglowMode blipAfterglowMode;
  private final double blipAfterglow;
  private final double amplitudeThreshold;
  private final double intensity;

  private TLspRadarVideoStyle(Builder<?> aBuilder) {
    super(0);
    blipColor = aBuilder.blipColor;
    blipAfterglowColor = aBuilder.blipAfterglowColor;
    backgroundColor = aBuilder.backgroundColor;
    blipAfterglowMode = aBuilder.blipAfterglowMode;
    blipAfterglow = aBuilder.blipAfterglow;
    amplitudeThreshold = aBuilder.amplitudeThreshold;
    intensity = aBuilder.intensity;
  }

  /**
   * Creates a builder with green blips fading to dark green on a transparent background, an
   * absolute afterglow of 10 seconds, no amplitude threshold and no amplification.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // The returned builder holds exactly this style's values, so changing one setting and calling
    // build gives a style equal to this one in every other setting.
    return newBuilder().all(this);
  }

  public Color getBlipColor() {
    return blipColor;
  }

  public Color getBlipAfterglowColor() {
    return blipAfterglowColor;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public AfterglowMode getBlipAfterglowMode() {
    return blipAfterglowMode;
  }

  /**
   * Returns how long a blip of full intensity stays visible: seconds in ABSOLUTE mode, revolutions
   * in RELATIVE mode.
   */
  public double getBlipAfterglow() {
    return blipAfterglow;
  }

  public double getAmplitudeThreshold() {
    return amplitudeThreshold;
  }

  public double getIntensity() {
    return intensity;
  }

  @Override
  public boolean isTransparent() {
    // True when any of the three colors is not fully opaque; the default builder's background has
    // alpha 0, so a style built from defaults is always transparent.
    return backgroundColor.getAlpha() < 255 || blipColor.getAlpha() < 255 || blipAfterglowColor.getAlpha() < 255;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    TLspRadarVideoStyle that = (TLspRadarVideoStyle) aObject;
    // Doubles are compared with Double.compare, which counts NaN as equal to NaN and 0.0 as
    // different from -0.0; this matches the boxed Double hashes used in hashCode, so equal styles
    // always hash alike.
    return blipColor.equals(that.blipColor) &&
           blipAfterglowColor.equals(that.blipAfterglowColor) &&
           backgroundColor.equals(that.backgroundColor) &&
           blipAfterglowMode == that.blipAfterglowMode &&
           Double.compare(blipAfterglow, that.blipAfterglow) == 0 &&
           Double.compare(amplitudeThreshold, that.amplitudeThreshold) == 0 &&
           Double.compare(intensity, that.intensity) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), blipColor, blipAfterglowColor, backgroundColor, blipAfterglowMode, blipAfterglow, amplitudeThreshold, intensity);
  }

  /**
   * Builder of {@link TLspRadarVideoStyle} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private Color blipColor = new Color(0, 255, 0);
    private Color blipAfterglowColor = new Color(0, 128, 0);
    private Color backgroundColor = new Color(0, 0, 0, 0);
    private AfterglowMode blipAfterglowMode = AfterglowMode.ABSOLUTE;
    private double blipAfterglow = 10.0;
    private double amplitudeThreshold = 0.0;
    private double intensity = 1.0;

    /**
     * Private, so builders come only from newBuilder or asBuilder and always start from the field
     * defaults.
     */
    private Builder() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLspRadarVideoStyle) {
        TLspRadarVideoStyle style = (TLspRadarVideoStyle) aStyle;
        // Goes through the public setters, so copied values pass the same null and range checks;
        // they always hold, since the source style was itself built by a builder.
        blipColor(style.getBlipColor())
            .blipAfterglowColor(style.getBlipAfterglowColor())
            .backgroundColor(style.getBackgroundColor())
            .blipAfterglowMode(style.getBlipAfterglowMode())
            .blipAfterglow(style.getBlipAfterglow())
            .amplitudeThreshold(style.getAmplitudeThreshold())
            .intensity(style.getIntensity());
      }
      // The unchecked cast lets calls chain on a subclass builder type B; every setter ends the
      // same way.
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B blipColor(Color aColor) {
      blipColor = Objects.requireNonNull(aColor, "The blip color must not be null");
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B blipAfterglowColor(Color aColor) {
      blipAfterglowColor = Objects.requireNonNull(aColor, "The blip afterglow color must not be null");
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B backgroundColor(Color aColor) {
      backgroundColor = Objects.requireNonNull(aColor, "The background color must not be null");
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B blipAfterglowMode(AfterglowMode aMode) {
      blipAfterglowMode = Objects.requireNonNull(aMode, "The afterglow mode must not be null");
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B blipAfterglow(double aDuration) {
      // Only negative durations are rejected and zero is accepted; the check ignores the mode, so
      // it covers seconds and revolutions alike.
      if (aDuration < 0) {
        throw new IllegalArgumentException("The blip afterglow must not be negative: " + aDuration);
      }
      blipAfterglow = aDuration;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B amplitudeThreshold(double aThreshold) {
      // No range check here or in intensity: any double, negative ones included, is stored as
      // given.
      amplitudeThreshold = aThreshold;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B intensity(double aIntensity) {
      intensity = aIntensity;
      return (B) this;
    }

    @Override
    public TLspRadarVideoStyle build() {
      // The constructor reads the builder's fields at this moment, so later setter calls on this
      // builder never reach the built style.
      return new TLspRadarVideoStyle(this);
    }
  }
}
