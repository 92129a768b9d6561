/*
 * Returns the same configured fraction for every shape, ignoring both the shape and the distance
 * measure.
 */
package com.luciad.internal.symbology.painter.location;

import com.luciad.internal.symbology.common.geometry.DistanceMeasure;

/**
 * A relative location provider that returns a fixed relative location.
 */
public class FixedRelativeLocationProvider implements RelativeLocationProvider {

  private final double fraction;

  public FixedRelativeLocationProvider(double fraction) {
    this.fraction = fraction;
  }

  @Override
  public double getRelativeLocation(Object shape, DistanceMeasure measure) {
    return fraction;
  }

  @Override
  public String toString() {
    return "TLcdFixedRelativeLocationProvider: " + fraction;
  }
}
