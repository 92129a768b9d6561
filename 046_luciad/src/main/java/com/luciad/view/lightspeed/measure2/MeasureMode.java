package com.luciad.view.lightspeed.measure2;

import com.luciad.internal.util.density.DensityType;

/**
 * The modes to be used for getting measurements from various layers.
 * For more information about measurements, see {@link com.luciad.util.iso19103.TLcdISO19103Measure}.
 */
public enum MeasureMode {
  /**
   * Uses the most detailed sample density.
   */
  MOST_DETAILED(DensityType.MOST_DETAILED),
  /**
   * Uses the sample density of the view.
   */
  VIEW_SAMPLE_DENSITY(DensityType.VIEW_SAMPLE);

  /**
   * Each mode maps one-to-one onto a DensityType that LspMeasureProvider.setMode forwards to the
   * calculator.
   */
  private final DensityType densityType;

  MeasureMode(DensityType aDensityType) {
    densityType = aDensityType;
  }

  final DensityType getDensityType() {
    return densityType;
  }
}
