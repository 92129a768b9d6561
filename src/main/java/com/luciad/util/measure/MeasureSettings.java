/*
 * Holds the resolution and interpolation type of a measurement, fixed when built from a
 * MeasureSettingsBuilder; toBuilder copies them into a new builder so one can be changed.
 */
package com.luciad.util.measure;

import com.luciad.util.Interpolation2;

public final class MeasureSettings {

  final double resolution;
  final Interpolation2 interpolationType;

  MeasureSettings(MeasureSettingsBuilder aBuilder) {
    resolution = aBuilder.resolution;
    interpolationType = aBuilder.interpolationType;
  }

  /**
   * NaN, the builder default, makes ConvertingMeasureProvider skip rescaling.
   */
  public double getResolution() {
    return resolution;
  }

  public Interpolation2 getInterpolationType() {
    return interpolationType;
  }

  public static MeasureSettingsBuilder builder() {
    return new MeasureSettingsBuilder();
  }

  public MeasureSettingsBuilder toBuilder() {
    return builder().from(this);
  }

}
