package com.luciad.util.measure;

import com.luciad.util.Interpolation2;

public class MeasureSettingsBuilder {

  /**
   * NaN means no resolution was given, and ConvertingMeasureProvider then skips the resolution
   * conversion. Any double is accepted, including negative values.
   */
  double resolution = Double.NaN;
  Interpolation2 interpolationType = Interpolation2.NONE;

  /**
   * The desired resolution of the measurement.
   * The default value is Double.NaN.
   *
   * @param resolution the desired resolution.
   * @return this builder
   */
  public MeasureSettingsBuilder setResolution(double resolution) {
    this.resolution = resolution;
    return this;
  }

  /**
   * The desired interpolation type of the measurement
   *
   * @param interpolationType the desired interpolation type
   * @return this builder
   */
  public MeasureSettingsBuilder setInterpolationType(Interpolation2 interpolationType) {
    // CUBIC is rejected here, so no built MeasureSettings ever holds it. Null is accepted.
    if (interpolationType == Interpolation2.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    this.interpolationType = interpolationType;
    return this;
  }

  /**
   * Sets all settings to the corresponding value of the given {@link MeasureSettings}.
   *
   * @param aMeasureSettings A non-null MeasureSettings.
   * @return this builder
   */
  public MeasureSettingsBuilder from(MeasureSettings aMeasureSettings) {
    // Copies without checks, since the values of a MeasureSettings have already passed this
    // builder's rules.
    resolution = aMeasureSettings.resolution;
    interpolationType = aMeasureSettings.interpolationType;
    return this;
  }

  /**
   * Each call takes a snapshot of the current values, so one builder can produce several settings.
   */
  public MeasureSettings build() {
    return new MeasureSettings(this);
  }

}
