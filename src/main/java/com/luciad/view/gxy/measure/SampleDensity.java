package com.luciad.view.gxy.measure;

import com.luciad.internal.util.measure.SampleMode;

/**
 * This property defines how densely measurements are obtained.
 */
public enum SampleDensity {
  /*
   * Measurements at highest density
   */
  MOST_DETAILED(SampleMode.MOST_DETAILED),
  /*
   * Measurements at view sample density (i.e. at view scale density)
   */
  VIEW_SAMPLE_DENSITY(SampleMode.VIEW_SAMPLE_DENSITY);

  private final SampleMode detailLevel;

  SampleDensity(SampleMode aDetailLevel) {
    detailLevel = aDetailLevel;
  }

  /**
   * GxyMeasureProvider.setDensity uses this to hand the dispatcher its SampleMode.
   */
  final SampleMode getDetailLevel() {
    return detailLevel;
  }
}
