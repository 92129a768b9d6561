package com.luciad.internal.samples.common.view;

import com.luciad.view.aH;

/**
 * Instances of this class define the level a certain grid or label should be rendered on.
 */
public class ScaleLevel {

  /**
   * The scale at which this level takes effect
   */
  private final aH scale;

  /**
   * The spacing between meridians at this scale
   */
  private final double deltaLon;

  /**
   * The spacing between parallels at this scale
   */
  private final double deltaLat;

  /**
   * Creates a new ScaleLevel
   */
  public ScaleLevel(aH scale, double deltaLon, double deltaLat) {
    // Nothing is checked. The deltas are divisors in ScaleLevelSelector, so a zero delta gives an
    // infinite line count and that level never passes.
    this.scale = scale;
    this.deltaLon = deltaLon;
    this.deltaLat = deltaLat;
  }

  public aH getScale() {
    return scale;
  }

  public double getDeltaLon() {
    return deltaLon;
  }

  public double getDeltaLat() {
    return deltaLat;
  }
}
